package org.zendenex.api;

/**
 * Aggregates measurements. Aggregates only one measurement event of one class
 */
public interface Aggregator<MeasurementType extends Measurement> {

	void aggregate(MeasurementType measurement);
	void reset();

}
