// Stand-in for the LeanCloud IM SDK's conversation callback (see AVIMClient).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
