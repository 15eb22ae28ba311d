package com.pelvibex.ukongm.myinterface;

import com.pelvibex.ukongm.bean.User;

/**
 * Watcher registered with MainImgChangeHelper; told about every user whose profile (likes, main
 * picture) has changed.
 */
public interface UserChangrWatcherInterface {
    void update(User user);
}
