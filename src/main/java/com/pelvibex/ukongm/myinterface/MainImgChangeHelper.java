package com.pelvibex.ukongm.myinterface;

import com.pelvibex.ukongm.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide subject for user profile changes: profile screens notify it, and the home cards
 * registered as watchers refresh themselves when the changed user is theirs.
 */
public class MainImgChangeHelper {

    private static MainImgChangeHelper instance;

    private final List<UserChangrWatcherInterface> watchers = new ArrayList<UserChangrWatcherInterface>();

    private MainImgChangeHelper() {
    }

    /**
     * Returns the one shared helper (created on first use), so watchers and notifiers meet.
     */
    public static synchronized MainImgChangeHelper newInstance() {
        if (instance == null) {
            instance = new MainImgChangeHelper();
        }
        return instance;
    }

    public void addWatcher(UserChangrWatcherInterface watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeWatcher(UserChangrWatcherInterface watcher) {
        watchers.remove(watcher);
    }

    public void notifyWatchers(User user) {
        for (UserChangrWatcherInterface watcher : new ArrayList<UserChangrWatcherInterface>(watchers)) {
            watcher.update(user);
        }
    }
}
