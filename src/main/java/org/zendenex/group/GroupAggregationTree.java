/*
 * Aggregates group measurements in a tree whose path from the root follows each measurement's
 * group array. Each node holds one aggregator per concrete measurement class, made on first use.
 * aggregate grows the path and feeds only its last node. reset visits every node but keeps the
 * structure.
 */
package org.zendenex.group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zendenex.api.Aggregator;
import org.zendenex.api.Measurement;
import org.zendenex.et.ExecutionTime;
import org.zendenex.et.ExecutionTimeAggregator;
import org.zendenex.throughput.ThroughputAggregatorImpl;
import org.zendenex.throughput.ThroughputEvent;

public class GroupAggregationTree implements Aggregator<GroupMeasurement> {

	protected Map<String, GroupAggregationTree> subTree = new LinkedHashMap<String, GroupAggregationTree>();
	/**
	 * Keyed by exact runtime class, so two subclasses of ExecutionTime get separate aggregators at
	 * the same node.
	 */
	protected Map<Class<? extends Measurement>, Aggregator> plainAggregators = new LinkedHashMap<Class<? extends Measurement>, Aggregator>();

	public GroupAggregationTree() {
	}

	public Map<String, GroupAggregationTree> getSubTree() {
		return subTree;
	}

	/**
	 * A live view of this node's map values, not a copy.
	 */
	public Collection<Aggregator> getAggregators() {
		return plainAggregators.values();
	}

	public void aggregate(GroupMeasurement measurement) {
		GroupAggregationTree groupSubTree = this;
		// Example: groups {"a","b"} adds node a and its child b if absent and aggregates only at
		// b, not at a or the root. An empty array aggregates at the root.
		for (String group : measurement.getGroups()) {
			if (!groupSubTree.subTree.containsKey(group)) {
				groupSubTree.subTree.put(group, new GroupAggregationTree());
			}

			groupSubTree = groupSubTree.subTree.get(group);
		}
		groupSubTree.getAggregator(measurement).aggregate(measurement);
	}

	public Aggregator getAggregator(Measurement measurement) {
		Class<? extends Measurement> measurementClass = measurement.getClass();
		Aggregator aggregator = plainAggregators.get(measurementClass);
		// An unsupported class throws before anything is stored, so each later such measurement
		// throws too. Nodes that aggregate already added stay in the tree.
		if (null == aggregator) {
			aggregator = createAggregator(measurementClass);
			if (aggregator == null) {
				throw new IllegalArgumentException("Can not instantiate aggregator - unsupported measurement class: " +
						measurementClass.getName());
			}
			plainAggregators.put(measurementClass, aggregator);
		}
		return aggregator;
	}

	protected Aggregator createAggregator(Class<? extends Measurement> measurementClass) {
		// isAssignableFrom gives subclasses of either event type that type's aggregator kind. null
		// means no match.
		if (ExecutionTime.class.isAssignableFrom(measurementClass)) {
			return new ExecutionTimeAggregator();
		} else if (ThroughputEvent.class.isAssignableFrom(measurementClass)) {
			return new ThroughputAggregatorImpl();
		} else {
			return null;
		}
	}

	public void reset() {
		resetRecursively(this);
	}

	private static void  resetRecursively(GroupAggregationTree aggregationTree) {
		// Resets state only and leaves nodes and aggregators in place. The loops run over copies
		// of the maps' values.
		Collection<Aggregator> aggregators = new ArrayList<Aggregator>(aggregationTree.plainAggregators.values());
		for (Aggregator aggregator : aggregators) {
			aggregator.reset();
		}

		Collection<GroupAggregationTree> copySubTree = new ArrayList<GroupAggregationTree>(aggregationTree.subTree.values());
		for (GroupAggregationTree subTree : copySubTree) {
			resetRecursively(subTree);
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		recursiveToString("", this, 0, "    ", sb);
		return sb.toString();
	}

	/**
	 * A node prints as its name and an opening brace, then its aggregators at the same indent,
	 * then each child one level deeper, then a closing brace. The root's name is empty.
	 */
	protected void recursiveToString(String name, GroupAggregationTree groupAggregationTree, int indent, String indentString, StringBuilder sb) {
		String nl = System.getProperty("line.separator");
		append(sb, indent, indentString).append(name).append(" {").append(nl);

		for (Aggregator aggregator : groupAggregationTree.plainAggregators.values()) {
			append(sb, indent, indentString).append(aggregator).append(nl);
		}

		for(Map.Entry<String, GroupAggregationTree> subTreeEntry : groupAggregationTree.subTree.entrySet()) {
			recursiveToString(subTreeEntry.getKey(), subTreeEntry.getValue(), indent + 1, indentString, sb);
		}

		append(sb, indent, indentString).append("}").append(nl);
	}

	private StringBuilder append(StringBuilder sb, int indent, String indentString) {
		for (int j = 0; j < indent; j++) {
			sb.append(indentString);
		}
		return sb;
	}

}
