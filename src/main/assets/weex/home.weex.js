// { "framework": "Vue" }
/* The home page bundled with the app: rendered while no downloaded home bundle is at hand. */
new Vue({ el: '#root', render: function (h) { return h('text', { attrs: { value: 'home.weex.js (bundled)' } }) } })
