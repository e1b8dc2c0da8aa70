/*
 * Publishes every aggregator in a GroupAggregationTree as an MBean, walking the tree depth-first
 * and building each ObjectName from the chain of sub-tree keys that leads to the node. Each
 * aggregator goes through createMBeanInstance, which subclasses can override, and a name already
 * on the server is left alone, so calling expose again on a grown tree only adds the new nodes.
 * Every name registered here is kept in a list that unregisterMBeans later drains. An MBeanServer
 * must be set before expose is called.
 */
package org.zendenex.jmx;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.zendenex.api.Aggregator;
import org.zendenex.expose.Exposer;
import org.zendenex.group.GroupAggregationTree;

public class JmxExposer implements Exposer<GroupAggregationTree> {

    public static final String DEFAULT_DOMAIN = "org.zendenex";

    private String domain = DEFAULT_DOMAIN;
    private MBeanServer mBeanServer;
    /**
     * Names this exposer registered itself, guarded by the list's own monitor; unregisterMBeans
     * removes only these, not other MBeans in the domain.
     */
    private final List<ObjectName> registered = new LinkedList<ObjectName>();

    public void expose(GroupAggregationTree aggregationTree) {
        exposeRecursively(aggregationTree, new String[0]);
    }

    protected void exposeRecursively(GroupAggregationTree aggregationTree, String[] groups) {

        for (Aggregator aggregator : aggregationTree.getAggregators()) {
            expose(aggregator, groups);
        }

        // The loop walks a copy of the entries taken at this point, so changes to the live
        // sub-tree map during the recursion do not reach it.
        Set<Map.Entry<String, GroupAggregationTree>> subTreeEntries = new HashSet<Map.Entry<String, GroupAggregationTree>>(aggregationTree.getSubTree().entrySet());
        for (Map.Entry<String, GroupAggregationTree> subTreeEntry : subTreeEntries) {
            GroupAggregationTree subTree = subTreeEntry.getValue();
            // A fresh array per child keeps sibling paths apart; with groups [a] and key b the
            // child gets [a, b].
            String[] nextGroups = Arrays.copyOf(groups, groups.length + 1);
            nextGroups[groups.length] = subTreeEntry.getKey();
            exposeRecursively(subTree, nextGroups);
        }
    }

    protected void expose(Aggregator aggregator, String[] groups) {

        try {
            ObjectName objectName = new ObjectName(getObjectName(groups));
            MBeanServer mbeanServer = getMBeanServer();
            // Holding this lock makes the isRegistered check and the registration one step, so two
            // threads exposing the same name cannot both try to register it.
            synchronized (this) {
                if (!mbeanServer.isRegistered(objectName)) {
                    registerMBean(aggregator, objectName);
                }
            }
        } catch (Exception e) {
            // Checked JMX errors, such as a group key that makes an invalid ObjectName, surface
            // unchecked; ExposerMonitor catches and logs them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: domain "org.zendenex" with groups ["a","b"] gives
     * "org.zendenex:group0=a,group1=b,name=b". With no groups, the result is "org.zendenex:name=root".
     */
    protected String getObjectName(String[] groups) {
        if (groups.length == 0)
            return getDomain() + ":name=root";

        StringBuilder objectName = new StringBuilder(getDomain() + ':');
        for (int i = 0; i < groups.length; i++) {
            objectName.append("group").append(i).append('=').append(groups[i]).append(',');
        }
        objectName.append("name=").append(groups[groups.length - 1]);

        return objectName.toString();
    }

    protected void registerMBean(Aggregator aggregator, ObjectName objectName) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {

        Object mBean = createMBeanInstance(aggregator);
        // A null instance means the aggregator is not exposed and no name is recorded.
        if (mBean != null) {
            getMBeanServer().registerMBean(mBean, objectName);
            synchronized (registered) {
                registered.add(objectName);
            }
        }
    }

    protected Object createMBeanInstance(Aggregator aggregator) {
        return aggregator;
    }

    public void unregisterMBeans() {
        synchronized (registered) {
            // Names leave from the head one at a time, and names no longer on the server are just
            // dropped; if unregistering throws, that name stays at the head with the rest behind
            // it.
            while (!registered.isEmpty()) {
                ObjectName objectName = registered.get(0);
                if (getMBeanServer().isRegistered(objectName)) {
                    try {
                        getMBeanServer().unregisterMBean(objectName);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                registered.remove(0);
            }
        }
    }

    protected MBeanServer getMBeanServer() {
        return mBeanServer;
    }

    public void setMBeanServer(MBeanServer mBeanServer) {
        this.mBeanServer = mBeanServer;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
