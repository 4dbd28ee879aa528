// Stand-in for AgentWeb's permission interceptor (com.just.library), which no registry serves.
package com.just.library;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
