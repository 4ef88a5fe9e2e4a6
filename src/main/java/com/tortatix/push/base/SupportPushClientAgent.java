/*
 * Singleton holding an ordered chain of PushAgent2 objects and a dynamic proxy around a
 * PushClient. The constructor and reset both fill the chain with a default, second and third
 * agent, and addAgent links each new agent to the previous tail through setNext, so runFirstAgent
 * only calls run on the head. start must complete before getProxy is used: it wraps the client in
 * a proxy whose calls go through ClientInvocationHandler and then calls connect on it.
 */
package com.tortatix.push.base;

import android.content.Context;

import com.tortatix.push.Proguard;
import com.tortatix.push.base.agent.DefaultPushAgent;
import com.tortatix.push.base.agent.PushAgent2;
import com.tortatix.push.base.agent.SecondPushAgent;
import com.tortatix.push.base.agent.ThirdPushAgent;
import com.tortatix.push.base.exception.PushException;
import com.tortatix.push.util.PushLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupportPushClientAgent {
    private List<PushAgent2> agents = new ArrayList<>(10);

    private PushClient proxy;

    private SupportPushClientAgent() {
        addAgents(Arrays.<PushAgent2>asList(new DefaultPushAgent(), new SecondPushAgent(), new ThirdPushAgent()));
    }

    /**
     * Holder idiom: the instance is built only when getInstance first touches this class, and
     * class initialization guarantees it is built once.
     */
    private static class InstanceHolder {
        private static final SupportPushClientAgent instance = new SupportPushClientAgent();
    }

    public static SupportPushClientAgent getInstance() {
        return InstanceHolder.instance;
    }

    private PushAgent2 getLastAgent() {
        return agents.size() > 0 ? agents.get(agents.size() - 1) : null;
    }

    private PushAgent2 getFirstAgent() {
        return agents.size() > 0 ? agents.get(0) : null;
    }

    /**
     * Throws until start has stored a proxy. If connect fails inside start, the proxy stays
     * assigned, because the assignment runs before connect.
     */
    public PushClient getProxy() throws PushException {
        if (proxy == null) {
            throw new PushException("Support Client Proxy not be initialized");
        }
        return proxy;
    }

    public void reset() {
        if (agents != null)
            agents.clear();
        addAgents(Arrays.<PushAgent2>asList(new DefaultPushAgent(), new SecondPushAgent(), new ThirdPushAgent()));
    }

    /**
     * Any exception from building the proxy or from connect is logged and rethrown as a
     * PushException with the same message and cause.
     */
    public void start(PushClient client) throws PushException {
        PushLog.log("start");
        try {
            proxy = createProxy(client);
            proxy.connect();
        } catch (Exception e) {
            PushLog.log("error ::: " + e.getMessage());
            throw new PushException(e.getMessage(), e.getCause());
        }
        PushLog.log("end");
    }

    private PushClient createProxy(PushClient client) {
        PushLog.log("start");
        return (PushClient) Proxy.newProxyInstance(
                SupportPushClientAgent.class.getClassLoader(),
                new Class[]{PushClient.class},
                new ClientInvocationHandler(client)
        );
    }

    /**
     * Runs only the head agent. With an empty chain, onSuccess is called at once. A PushException
     * passes its code and message to onFailed and skips onSuccess. A null callback is allowed on
     * both paths.
     */
    public void runFirstAgent(Context context, final PushClient client, final ResultCallback callback) {
        final PushAgent2 firstAgent = getFirstAgent();
        if (firstAgent != null) {
            try {
                firstAgent.run(context, client);
            } catch (PushException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onFailed(e.getCode(), e.getMessage());
                return;
            }
        }
        if (callback != null)
            callback.onSuccess(client);
    }


    public void addAgent(PushAgent2 agent) {
        if (agent == null) {
            return;
        }
        PushAgent2 lastAgent = getLastAgent();
        // An agent equal to one already in the list is ignored and is not linked a second time.
        // Otherwise the agent that was last before the add points to the new one.
        if (!agents.contains(agent)) {
            agents.add(agent);
            if (lastAgent != null) {
                lastAgent.setNext(agent);
            }
        }
    }

    public void addAgents(List<PushAgent2> agentList) {
        if (agentList == null || agentList.size() == 0) return;
        int size = agentList.size();
        for (int i = 0; i < size; i++) {
            addAgent(agentList.get(i));
        }
    }

    public interface ResultCallback extends Proguard{
        void onSuccess(PushClient client);
        void onFailed(int code, String msg);
    }

}
