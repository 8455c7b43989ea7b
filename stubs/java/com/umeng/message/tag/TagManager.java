// Stand-in for the Umeng push SDK's TagManager: adds to the device's tags kept by PushAgent (answers at
// once, success).
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.Set;

public class TagManager {
    private final Set<String> tags;

    public TagManager(Set<String> tags) {
        this.tags = tags;
    }

    public void addTags(TCallBack callBack, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        callBack.onMessage(true, "ok");
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, String result);
    }
}
