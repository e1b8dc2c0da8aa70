/*
 * JMX MXBean view of aggregated times: count, total, average, extremes, reset.
 */
package org.zendenex.et;

import javax.management.MXBean;

@MXBean
public interface TimeAggregator {

	long getCount();
	
	Long getTotal();
	
	Double getAverage();
	
	Long getMax();
	
	Long getMin();
	
	void reset();

}
