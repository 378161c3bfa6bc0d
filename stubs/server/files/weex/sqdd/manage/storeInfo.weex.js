// { "framework": "Vue" }
/* Stand-in Weex bundle served by stubs/server (the real pages come from the back end): store info page. */
new Vue({ el: '#root', render: function (h) { return h('text', { attrs: { value: 'sqdd/manage/storeInfo.weex.js' } }) } })
