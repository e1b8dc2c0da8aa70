package org.zendenex.et;

import javax.management.MXBean;

@MXBean
interface TimeAggregator {

	long getCount();
	
	Long getTotal();
	
	Double getAverage();
	
	Long getMax();
	
	Long getMin();
	
	void reset();

}
