// { "framework": "Vue" }
/* Stand-in Weex bundle served by stubs/server (the real pages come from the back end): top-up result page. */
new Vue({ el: '#root', render: function (h) { return h('text', { attrs: { value: 'tauna/manage/deposit/rechargeSuccess.weex.js' } }) } })
