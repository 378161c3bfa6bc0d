package com.galbeto.tauna.activity

import com.galbeto.fauna.annotation.Extra

class SecondaryWeexActivity : WeexActivity() {

    @Extra
    private var url: String? = null

    @Extra
    private var initParams: String? = null

    @Extra
    private var pageId: String? = null

    override fun getUrl(): String? {
        return url
    }

    override fun setInitParams(initParams: String?) {
        this.initParams = initParams
    }

    override fun getInitParams(): String? {
        return initParams
    }

    override fun getPageId(): String? {
        return pageId
    }

    override fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    override fun setUrl(url: String?) {
        this.url = url
    }
}
