// { "framework": "Vue" }
// Bundled fallback of the home page (resources.md §6: assets/weex/<pageId>): shown until the
// server's bundle arrives, and when its download fails. A placeholder: the real bundle is built by
// the front-end project.
new Vue({ el: '#root', render: function (h) { return h('text', {}, ['home']) } })
