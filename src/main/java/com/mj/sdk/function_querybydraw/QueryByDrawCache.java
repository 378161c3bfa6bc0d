package com.mj.sdk.function_querybydraw;

/**
 * State of the draw query session: the request body of the last drawn area, and the image prefix
 * and server context of the last answer (the context goes back with the next recommend query).
 */
class QueryByDrawCache {
    private static volatile QueryByDrawCache INSTANCE;
    private String requestBody;
    private String imagePrePath;
    private String context;

    private QueryByDrawCache() {
    }

    static QueryByDrawCache getInstance() {
        if (INSTANCE == null) {
            synchronized (QueryByDrawCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QueryByDrawCache();
                }
            }
        }
        return INSTANCE;
    }

    String getRequestBody() {
        return requestBody;
    }

    void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    void setImagePrePath(String imagePrePath) {
        this.imagePrePath = imagePrePath;
    }

    String getContext() {
        return context;
    }

    void setContext(String context) {
        this.context = context;
    }
}
