// Stand-in for AgentWeb's download result listener (com.just.library), which no registry serves.
package com.just.library;

public interface DownLoadResultListener {
    void success(String path);

    void error(String path, String url, String cause, Throwable e);
}
