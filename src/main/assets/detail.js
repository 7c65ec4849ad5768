/* The article pages' renderer: what the activities call (window.$ContentRender, adjustFontSize,
   window.$netType, window.$debug) and the controls that call back the bridge objects they add
   ($_news, $_cmt, $_related, $_baike, $_music, $_photo, $_video, $_timeline, $_dingyue). */
window.$netType = 0;
window.$debug = false;

function $(id) { return document.getElementById(id); }

function el(tag, text, cls) {
    var e = document.createElement(tag);
    if (text != null) e.textContent = text;
    if (cls) e.className = cls;
    return e;
}

function button(text, onclick) {
    var b = el('button', text);
    b.onclick = onclick;
    return b;
}

/* One bridge method, when the activity has added it. */
function call(bridge, method) {
    var o = window[bridge];
    if (o && o[method]) {
        o[method].apply(o, Array.prototype.slice.call(arguments, 2));
    }
}

function adjustFontSize(size) {
    document.body.className = 'font-' + size;
}

function imageBlock(src) {
    var img = el('img');
    img.src = src;
    img.onclick = function () {
        var r = img.getBoundingClientRect();
        call('$_news', 'OnClickImg', src, Math.round(r.width), Math.round(r.height), Math.round(r.left), Math.round(r.top));
    };
    return img;
}

function commentRow(c) {
    var row = el('div', null, 'comment');
    row.appendChild(el('span', c.uname || '', 'uname'));
    row.appendChild(el('p', c.comment || ''));
    var like = button('Like ' + (c.support || 0), function () {
        call('$_cmt', 'OnClickCmtLike', c.comment_id || c.key || '');
        like.disabled = true;
    });
    row.appendChild(like);
    return row;
}

function relatedList(list, open) {
    var box = $('related');
    box.innerHTML = '';
    (list || []).forEach(function (r) {
        var a = el('a', r.title, 'related');
        a.href = 'javascript:void 0';
        a.onclick = function () { open(r.url); };
        box.appendChild(a);
    });
}

window.$ContentRender = {
    detail: null,

    /* data: the article ({title, source, pdate, content: [{type: txt|img, value}], ...}). */
    renderArticle: function (data, extra) {
        this.detail = data;
        $('title').textContent = data.title || '';
        $('source').textContent = data.source || '';
        /* the article's tags (comma-separated), each searched through the bridge */
        (data.newtags ? data.newtags.split(',') : []).forEach(function (tag) {
            $('source').appendChild(button(tag, function () { call('$_news', 'OnSearchTag', tag); }));
        });
        var body = $('content');
        body.innerHTML = '';
        (data.content || []).forEach(function (b) {
            if (b.type === 'img') {
                body.appendChild(imageBlock(b.value));
            } else {
                body.appendChild(el('p', b.value));
            }
        });
        if (data.song && window.$_music) {
            var playing = false;
            var m = button('Music: ' + (data.song.title || ''), function () {
                playing = !playing;
                if (playing) call('$_music', 'play', data.song.url || data.song.id); else call('$_music', 'stop');
                m.className = playing ? 'on' : '';
            });
            m.id = 'music';
            body.appendChild(m);
        }
        if (data.video && window.$_video) {
            body.appendChild(button('Video: ' + (data.video.title || ''), function () {
                call('$_video', 'OnClickVideo', encodeURIComponent(data.video.url));
            }));
        }
        if (data.wiki && window.$_baike) {
            body.appendChild(button(data.wiki.title || 'wiki', function () { call('$_baike', 'OnClickBaike', data.wiki.url); }));
        }
        if (data.photo && data.photo.imgurl && window.$_photo) {
            var pics = data.photo.imgurl.split('|');
            body.appendChild(button(data.photo.title || 'photos', function () {
                call('$_photo', 'OnClickPhoto', pics[0], 0, 0, 0, 0, JSON.stringify(data.photo));
            }));
        }
        $('article').style.display = 'block';
    },

    renderShareButtons: function (o) {
        var box = $('share');
        box.innerHTML = '';
        ['weixin', 'circle', 'weibo'].forEach(function (ch) {
            box.appendChild(button(ch, function () { call('$_news', 'OnClickShare', ch); }));
        });
    },

    prependComment: function (c) {
        var list = $('comments');
        list.insertBefore(commentRow(c), list.firstChild);
    },

    stopMusic: function () {
        var m = $('music');
        if (m) m.className = '';
    },

    /* news page: related news and the topic to subscribe to (NewsRelated). */
    renderExpand: function (related) {
        relatedList(related && related.related, function (url) { call('$_related', 'OnClickRelated', url); });
        var topic = related && related.subscribeData;
        var box = $('topic');
        box.innerHTML = '';
        if (topic) {
            var name = el('a', topic.displayname || topic.name);
            name.href = 'javascript:void 0';
            name.onclick = function () { call('$_dingyue', 'OnClickShowSubscribe'); };
            box.appendChild(name);
            var sub = button(topic.is_sub ? 'subscribed' : 'subscribe', function () {
                call('$_dingyue', 'OnClickSubscribeButton');
                sub.textContent = 'subscribed';
                sub.disabled = true;
            });
            sub.disabled = !!topic.is_sub;
            box.appendChild(sub);
        }
    },

    /* gif page: Result<NewsRelated>. */
    renderRelated: function (result) {
        relatedList(result && result.data && result.data.related, function (url) { call('$_related', 'OnClickRelated', url); });
    },

    /* joke page: the item's detail, then its related news and comments. */
    setData: function (data) {
        this.renderArticle(data, false);
        $('comments').innerHTML = '';
    },

    setRelated: function (result) {
        this.renderRelated(result);
    },

    setComments: function (result) {
        var list = $('comments');
        list.innerHTML = '';
        var comments = (result && result.data && result.data.comments) || [];
        comments.forEach(function (c) { list.appendChild(commentRow(c)); });
    }
};

window.onload = function () {
    $('digg').onclick = function () { call('$_news', 'OnClickDigg'); this.disabled = true; };
    $('bury').onclick = function () { call('$_news', 'OnClickBury'); this.disabled = true; };
    $('write').onclick = function () { call('$_cmt', 'OnClickCmt'); };
    $('more').onclick = function () { call('$_cmt', 'OnClickCmtMore'); };
    /* previous and next only where the page's activity walks a list (the joke page) */
    var walks = window.$_news && window.$_news.OnClickNextNews;
    ['prev', 'next'].forEach(function (id) { if ($(id) && !walks) $(id).style.display = 'none'; });
    if ($('prev')) $('prev').onclick = function () { call('$_news', 'OnClickPrevNews'); };
    if ($('next')) $('next').onclick = function () { call('$_news', 'OnClickNextNews'); };
};
