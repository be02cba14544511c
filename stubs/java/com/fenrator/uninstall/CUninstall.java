// Stand-in for the native uninstall watcher com.fenrator.uninstall.CUninstall, which opens a
// feedback page once the app is removed. A phone's package manager has no place here: it only
// keeps the page address it was given.
package com.fenrator.uninstall;

public class CUninstall {
    private String url = null;

    public boolean init(String channel, String packageName, String url) {
        this.url = url;
        return channel != null && packageName != null && url != null;
    }
}
