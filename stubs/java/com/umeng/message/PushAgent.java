// Stand-in for the Umeng push SDK's PushAgent: keeps tags, aliases and the message service class; nothing
// is registered with a push server, and dispatch(body) is how a pushed message arrives (tests, start runner).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Set<String> tags = new LinkedHashSet<>();
    private final TagManager tagManager = new TagManager(tags);
    private final Map<String, String> aliases = new HashMap<>();
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        // This answers at once, on the caller's thread, and always succeeds; the SDK answers only
        // after its server replies.
        callBack.onMessage(true, "ok");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.remove(type, alias);
        callBack.onMessage(true, "ok");
    }

    public String getAlias(String type) {
        return aliases.get(type);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** A pushed message arrives: the registered service is started with it under "body". */
    public void dispatch(String body) {
        context.startService(new Intent(context, serviceClass).putExtra("body", body));
    }
}
