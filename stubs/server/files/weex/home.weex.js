// { "framework": "Vue" }
/* Stand-in Weex bundle served by stubs/server (the real pages come from the back end): home page. */
new Vue({ el: '#root', render: function (h) { return h('text', { attrs: { value: 'home.weex.js' } }) } })
