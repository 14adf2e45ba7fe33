"""Stand-in for the app's backend: a small working server over in-memory state seeded from data.json.

Listens on 127.0.0.1 port 80 (http) and 443 (https, with a self-signed certificate for the app's
hosts). Every reply is single-line JSON with code 0 on success; images under /data/upload/ and
/shop/data/upload/ are plain solid PNGs that it makes. SMS codes go to its log.

Usage: backend.py --prepare DIR   makes DIR/cert.pem, DIR/key.pem and DIR/truststore.jks
       backend.py DIR             serves, using the certificate in DIR
"""
import datetime
import hashlib
import json
import os
import re
import ssl
import struct
import subprocess
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HOSTS = ['api.example', 'app.example', 'shop.example', 'shop-api.example', 'service.example',
         'backend.example', 'store.example', 'localhost']
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
LOCK = threading.Lock()
ROUTES = {}


def route(act, op=None):
    def register(fn):
        ROUTES[(act, op)] = fn
        return fn
    return register


def member_route(act, op):
    """A call of a logged-in member: the handler gets the member of the request's key."""
    def register(fn):
        ROUTES[(act, op)] = lambda p: fn(p, member(p)) if member(p) else fail('请登录')
        return fn
    return register


def ok(datas=None, **extra):
    reply = {'code': 0, 'datas': datas if datas is not None else {}}
    reply.update(extra)
    return reply


def fail(message, code=1):
    return {'code': code, 'datas': {'error': message}}


# ---- tarot readers ----

@route('store', 'goods_store')
def store_goods_store(p):
    return ok(DATA['taluoshi'])


# ---- members ----

KEYS = {}  # login key -> member


def member(p):
    return KEYS.get(p.get('key', ''))


@route('login', 'login')
def login_login(p):
    for m in DATA['members']:
        if m['username'] == p.get('username') and m['password'] == p.get('password'):
            key = hashlib.md5(os.urandom(16)).hexdigest()
            KEYS[key] = m
            return ok({'username': m['username'], 'key': key})
    return fail('用户名或密码错误')


@member_route('member_index', 'modifypw')
def modify_password(p, m):
    if p.get('old_pw') != m['password']:
        return fail('原密码错误')
    if not p.get('new_pw'):
        return fail('新密码不能为空')
    m['password'] = p['new_pw']
    return ok('1')


CODES = {}  # mobile -> the last SMS code sent to it
SMS_LOG = None  # the SMS gateway's outbox: one line per message


@route('login', 'sendCode')
def login_send_code(p):
    mobile = p.get('mobile', '')
    if not mobile.isdigit() or len(mobile) != 11:
        return fail('手机号码不正确')
    if any(m['username'] == mobile or m['mobile'] == mobile for m in DATA['members']):
        return fail('该手机号已注册')
    CODES[mobile] = '%06d' % (int.from_bytes(os.urandom(3), 'big') % 1000000)
    line = 'SMS to %s: code %s\n' % (mobile, CODES[mobile])
    sys.stderr.write('backend: ' + line)
    with open(SMS_LOG, 'a', encoding='utf-8') as outbox:
        outbox.write(line)
    return ok('1')


@route('login', 'reg')
def login_reg(p):
    mobile = p.get('phone', '')
    if not p.get('code') or CODES.get(mobile) != p.get('code'):
        return fail('验证码错误')
    if not p.get('password') or p.get('password') != p.get('password_confirm'):
        return fail('密码跟确认密码不一致')
    if any(m['username'] == p.get('username') for m in DATA['members']):
        return fail('用户名已存在')
    del CODES[mobile]
    DATA['next_id'] += 1
    m = {'member_id': str(DATA['next_id']), 'username': p.get('username'), 'password': p['password'],
         'mobile': mobile, 'nickname': p.get('username'), 'sex': '0', 'birthday': '', 'areainfo': '',
         'avatar': '', 'points': '0', 'money': '0'}
    DATA['members'].append(m)
    for red_id in DATA['welcome_reds']:
        new_packet(m, red_id, False)
    if p.get('red_code'):
        use_red_code(m, p['red_code'])
    return ok({'username': m['username']})


# ---- fortune readings ----

SIGNS = ['摩羯座', '水瓶座', '双鱼座', '白羊座', '金牛座', '双子座', '巨蟹座', '狮子座', '处女座', '天秤座', '天蝎座', '射手座']
ELEMENTS = ['earth', 'air', 'water', 'fire']  # sign i has element i % 4
FRIENDS = {('fire', 'air'), ('air', 'fire'), ('earth', 'water'), ('water', 'earth')}


def article(class_id):
    """The article of class_id: a stored one, one of a zodiac topic's twelve, or a pair's."""
    if class_id in DATA['articles']:
        return DATA['articles'][class_id]
    number = int(class_id) if class_id.isdigit() else -1
    for block in DATA['zodiac_topics']:
        if block['first'] <= number < block['first'] + 12:
            sign = SIGNS[number - block['first']]
            return {'article_title': '%s · %s' % (block['title'], sign),
                    'article_content': '<h3>%s</h3><p>%s%s</p>' % (sign, sign, block['text'])}
    first = DATA['pairing']['first']
    if first <= number < first + 144:
        mine, yours = divmod(number - first, 12)
        a, b = ELEMENTS[mine % 4], ELEMENTS[yours % 4]
        kind = 'same' if a == b else 'good' if (a, b) in FRIENDS else 'other'
        title = '%s与%s' % (SIGNS[mine], SIGNS[yours])
        return {'article_title': title, 'article_content': '<h3>%s</h3><p>配对指数 %d</p><p>%s</p>' % (
            title, DATA['pairing']['score'][kind], DATA['pairing'][kind])}
    return None


@route('xingzuo', 'getclass2arr')
def xingzuo_getclass2arr(p):
    return ok(DATA['categories'].get(p.get('class_name'), []))


@route('xingzuo', 'getwenzhang')
def xingzuo_getwenzhang(p):
    found = article(p.get('class_id', ''))
    return ok(found) if found else fail('没有这篇文章')


@route('xingzuo', 'mingxinganli')
def xingzuo_mingxinganli(p):
    return ok(DATA['cases'])


@route('xingzuo', 'bncs')
def xingzuo_bncs(p):
    return ok(DATA['help_topics'])


@route('xingzuo', 'mryc')
def xingzuo_mryc(p):
    day = datetime.date.today()
    card = DATA['cards'][day.toordinal() % len(DATA['cards'])]
    upright = day.toordinal() % 2 == 0
    return ok({'title': '每日一测 %s' % day.isoformat(), 'card_name': card['name'], 'image': card['image'],
               'card_position': '正位' if upright else '逆位',
               'explanation': card['upright'] if upright else card['reversed'],
               'article_content': card['article']})


@member_route('member_feedback', 'feedback_add')
def feedback_add(p, m):
    if not p.get('feedback', '').strip():
        return fail('请输入你要反馈的内容')
    DATA['feedback'].append({'member_id': m['member_id'], 'content': p['feedback'], 'huifu_info': ''})
    return ok('1')


@member_route('member_feedback', 'getlist')
def feedback_getlist(p, m):
    return ok([f for f in DATA['feedback'] if f['member_id'] == m['member_id']])


# ---- shop ----

def goods_page(found, p):
    """One page of goods in the order of the sort key: 1 sales, 2 views, else as listed."""
    field = {'1': 'goods_salenum', '2': 'goods_click'}.get(p.get('key'))
    if field:
        found = sorted(found, key=lambda g: -int(g[field]))
    curpage, size = int(p.get('curpage') or 1), int(p.get('page') or 10)
    reply = ok({'goods_list': found[(curpage - 1) * size:curpage * size]})
    reply['hasmore'] = curpage * size < len(found)
    return reply


@route('goods_class', 'index')
def goods_class(p):
    return ok({'class_list': DATA['goods_class']})


@route('goods', 'goods_list')
def goods_list(p):
    found = [g for g in DATA['goods'] if p.get('gc_id') in (None, g['gc_id'])
             and p.get('keyword', '') in g['goods_name']]
    return goods_page(found, p)


@route('store', 'goods_list')
def store_goods_list(p):
    return goods_page([g for g in DATA['goods'] if g['store_id'] == p.get('store_id')], p)


def goods(goods_id):
    return next((g for g in DATA['goods'] if g['goods_id'] == goods_id), None)


@route('goods', 'goods_detail')
def goods_detail(p):
    found = goods(p.get('goods_id'))
    return ok(found) if found else fail('商品不存在')


def mine(name, m):
    return DATA.setdefault(name, {}).setdefault(m['member_id'], [])


@member_route('member_cart', 'cart_add')
def cart_add(p, m):
    found = goods(p.get('goods_id'))
    if not found:
        return fail('商品不存在')
    cart = mine('carts', m)
    line = next((l for l in cart if l['goods_id'] == found['goods_id']), None)
    if line:
        line['goods_num'] = str(int(line['goods_num']) + int(p.get('quantity') or 1))
    else:
        DATA['next_id'] += 1
        cart.append({'cart_id': str(DATA['next_id']), 'goods_id': found['goods_id'], 'goods_name': found['goods_name'],
                     'goods_price': found['goods_price'], 'goods_num': str(int(p.get('quantity') or 1)),
                     'goods_image_url': found['goods_image_url']})
    return ok('1')


@member_route('member_cart', 'cart_list')
def cart_list(p, m):
    cart = mine('carts', m)
    total = sum(float(l['goods_price']) * int(l['goods_num']) for l in cart)
    return ok({'cart_list': cart, 'sum': '%.2f' % total})


@member_route('member_cart', 'cart_del')
def cart_del(p, m):
    cart = mine('carts', m)
    cart[:] = [l for l in cart if l['cart_id'] != p.get('cart_id')]
    return ok('1')


@member_route('member_favorites', 'favorites_add')
def favorites_add(p, m):
    found = goods(p.get('goods_id'))
    if not found:
        return fail('商品不存在')
    favorites = mine('favorites', m)
    if any(f['goods_id'] == found['goods_id'] for f in favorites):
        return fail('已经收藏过了')
    DATA['next_id'] += 1
    favorites.append({'fav_id': str(DATA['next_id']), 'goods_id': found['goods_id'], 'goods_name': found['goods_name'],
                      'goods_price': found['goods_price'], 'goods_image_url': found['goods_image_url']})
    return ok('1')


@member_route('member_favorites', 'favorites_list')
def favorites_list(p, m):
    return ok({'favorites_list': mine('favorites', m)})


@member_route('member_favorites', 'favorites_del')
def favorites_del(p, m):
    favorites = mine('favorites', m)
    favorites[:] = [f for f in favorites if f['fav_id'] != p.get('fav_id')]
    return ok('1')


# ---- orders ----

def member_orders(m, state=''):
    return [o for o in DATA['orders'] if o['member_id'] == m['member_id'] and state in ('', o['order_state'])]


@member_route('member_order', 'order_list')
def order_list(p, m):
    groups = {}
    for o in sorted(member_orders(m, p.get('order_state', '')), key=lambda o: -int(o['order_id'])):
        groups.setdefault(o['pay_sn'], []).append(o)
    return ok({'order_group_list': [{'pay_sn': sn, 'order_list': orders} for sn, orders in groups.items()]})


def member_order(p):
    m = member(p)
    return next((o for o in member_orders(m) if o['order_id'] == p.get('order_id')), None) if m else None


@route('member_order', 'order_receive')
def order_receive(p):
    order = member_order(p)
    if not order or order['order_state'] != '30':
        return fail('订单不能确认收货')
    order['order_state'] = '40'
    return ok('1')


@route('member_order', 'search_deliver')
def search_deliver(p):
    order = member_order(p)
    if not order or not order['shipping_code']:
        return fail('暂无物流信息')
    return ok({'express_name': order['express_name'], 'shipping_code': order['shipping_code'],
               'deliver_info': ['%s&nbsp;&nbsp;%s' % (step['time'], step['place']) for step in order['deliver']]})


# ---- points ----

def today_start():
    return int(datetime.datetime.combine(datetime.date.today(), datetime.time()).timestamp())


@member_route('sign_in', 'sign_inList')
def sign_in_list(p, m):
    return ok([{'sign_time': str(t)} for t in sorted(mine('signs', m))])


@route('sign_in', 'sign_inAdd')
def sign_in_add(p):
    m = member(p)
    if not m:
        return fail('请登录', 2)
    signs = mine('signs', m)
    if any(t >= today_start() for t in signs):
        return fail('您今天已签到')
    signs.append(int(datetime.datetime.now().timestamp()))
    m['points'] = str(int(m['points']) + DATA['sign_points'])
    return ok({'points': m['points']})


@route('index', None)
def index(p):
    return ok(DATA['index'])


def pgoods(pgid):
    return next((g for g in DATA['pgoods'] if g['pgoods_id'] == pgid), None)


@route('pointvoucher', 'plist')
def pointvoucher_plist(p):
    """1 sorts by exchange count, most first; 2 by points, fewest first."""
    found = list(DATA['pgoods'])
    if p.get('key') == '1':
        found.sort(key=lambda g: -int(g['pgoods_salenum']))
    elif p.get('key') == '2':
        found.sort(key=lambda g: int(g['pgoods_points']))
    curpage, size = int(p.get('curpage') or 1), int(p.get('page') or 10)
    return ok(found[(curpage - 1) * size:curpage * size])


@member_route('member_voucher', 'add')
def point_cart_add(p, m):
    found = pgoods(p.get('pgid'))
    if not found:
        return fail('礼品不存在')
    cart = mine('point_carts', m)
    line = next((l for l in cart if l['pgoods_id'] == found['pgoods_id']), None)
    if not line:
        DATA['next_id'] += 1
        line = {'pcart_id': str(DATA['next_id']), 'pmember_id': m['member_id'], 'pgoods_id': found['pgoods_id'],
                'pgoods_name': found['pgoods_name'], 'pgoods_choosenum': '0', 'pgoods_image': found['pgoods_image'],
                'pgoods_image_old': found['pgoods_image_old'], 'pgoods_image_max': found['pgoods_image'],
                'pgoods_image_small': found['pgoods_image_small'], 'pgoods_pointone': int(found['pgoods_points'])}
        cart.append(line)
    line['pgoods_choosenum'] = str(int(line['pgoods_choosenum']) + int(p.get('quantity') or 1))
    line['pgoods_points'] = str(line['pgoods_pointone'] * int(line['pgoods_choosenum']))
    return ok('1')


@member_route('member_voucher', 'pointcart_list')
def point_cart_list(p, m):
    return ok({'cart_list': mine('point_carts', m)})


@member_route('member_voucher', 'drop')
def point_cart_drop(p, m):
    cart = mine('point_carts', m)
    cart[:] = [l for l in cart if l['pcart_id'] != p.get('pcart_id')]
    return ok('1')


@member_route('member_voucher', 'step2')
def point_cart_redeem(p, m):
    cart = mine('point_carts', m)
    total = sum(int(l['pgoods_points']) for l in cart)
    if not cart:
        return fail('积分购物车是空的')
    if not (p.get('true_name') and p.get('mob_phone') and p.get('address')):
        return fail('请填写收货地址')
    if total > int(m['points']):
        return fail('积分不足')
    m['points'] = str(int(m['points']) - total)
    DATA['next_id'] += 1
    mine('point_orders', m).append({
        'point_orderid': str(DATA['next_id']), 'point_ordersn': 'P%d' % DATA['next_id'], 'point_shippingcode': '',
        'point_allpoint': str(total), 'point_orderstate': '20', 'goods_image': cart[0]['pgoods_image'],
        'prodlist': [{'point_recid': l['pcart_id'], 'point_goodsid': l['pgoods_id'], 'point_goodsname': l['pgoods_name'],
                      'point_goodspoints': l['pgoods_points'], 'point_goodsnum': l['pgoods_choosenum'],
                      'point_goodsimage': l['pgoods_image']} for l in cart]})
    cart.clear()
    return ok({'points': m['points']})


@member_route('member_voucher', 'orderlist')
def point_orders(p, m):
    return ok(mine('point_orders', m))


@member_route('member_voucher', 'voucher_list')
def voucher_list(p, m):
    return ok({'voucher_list': [v for v in DATA['vouchers'] if v['member_id'] == m['member_id']]})


@member_route('member_address', 'address_add')
def address_add(p, m):
    if not (p.get('true_name') and p.get('mob_phone') and p.get('address')):
        return fail('请填写数据')
    DATA['next_id'] += 1
    address = {'address_id': str(DATA['next_id']), 'true_name': p['true_name'], 'mob_phone': p['mob_phone'],
               'area_info': p.get('area_info', ''), 'address': p['address']}
    mine('addresses', m).append(address)
    return ok({'address_id': address['address_id']})


# ---- red packets and balance ----

def new_packet(m, red_id, claimed):
    DATA['next_id'] += 1
    packet = dict(next(t for t in DATA['red_templates'] if t['red_id'] == red_id), id=str(DATA['next_id']),
                  user_id=m['member_id'], add_time=datetime.date.today().isoformat(), falg='1' if claimed else '0')
    if claimed:
        m['money'] = '%.2f' % (float(m['money']) + float(packet['red_price']))
    DATA['reds'].append(packet)
    return packet


def packets(m, falg):
    return [r for r in DATA['reds'] if r['user_id'] == m['member_id'] and r['falg'] == falg]


def use_red_code(m, code):
    found = next((c for c in DATA['red_codes'] if c['code'] == code), None)
    if not found:
        return fail('红包码不存在')
    if found['used']:
        return fail('红包码已被使用')
    found['used'] = True
    return ok(new_packet(m, found['red_id'], True))


@member_route('red', 'weiRedList')
def red_waiting(p, m):
    waiting = packets(m, '0')
    return ok({'is_lingqv': not waiting and bool(packets(m, '1')), 'lists': waiting})


@member_route('red', 'lingAllRed')
def red_claim_all(p, m):
    waiting = packets(m, '0')
    if not waiting:
        return fail('没有可领取的红包')
    for packet in waiting:
        packet['falg'] = '1'
        m['money'] = '%.2f' % (float(m['money']) + float(packet['red_price']))
    return ok({'money': m['money']})


@member_route('red', 'inputRed')
def red_by_code(p, m):
    return use_red_code(m, p.get('red_code', ''))


@member_route('red', 'yijingRedListAndMoney')
def red_claimed(p, m):
    return ok({'money': '%.2f' % float(m['money']), 'lists': packets(m, '1')})


@member_route('red', 'tixian')
def red_withdraw(p, m):
    if float(m['money']) <= 0:
        return fail('余额为0，无法提现')
    m['money'] = '0.00'
    return ok('1')


# ---- fortune-value goods ----

def fu_line(m, rec_id):
    """The member's paid, still valid fortune-value goods line rec_id."""
    for order in member_orders(m):
        for line in order['extend_order_goods']:
            if line.get('rec_id') == rec_id and int(order['order_state']) >= 20 \
                    and int(line['fu_end_time']) > datetime.datetime.now().timestamp():
                return line
    return None


@route('member_order', 'useFu')
def fu_use(p):
    m = member(p)
    line = fu_line(m, p.get('rec_id')) if m else None
    if not line:
        return fail('这件福值商品不能使用')
    in_use = mine('fu_in_use', m)
    if line['rec_id'] in in_use:
        return fail('已在使用中')
    in_use.append(line['rec_id'])
    return ok('1')


@route('member_order', 'cancelFu')
def fu_cancel(p):
    m = member(p)
    in_use = mine('fu_in_use', m) if m else []
    if p.get('rec_id') not in in_use:
        return fail('没有在使用')
    in_use.remove(p['rec_id'])
    return ok('1')


@route('member_order', 'useList')
def fu_in_use(p):
    m = member(p)
    return ok([{'rec_id': r, 'goods_name': fu_line(m, r)['goods_name']} for r in mine('fu_in_use', m) if fu_line(m, r)]) \
        if m else fail('请登录')


# ---- home and profile ----

UPLOADS = {}  # upload path -> the uploaded bytes


@route('index', 'special')
def index_special(p):
    return ok(DATA['special'])


@route('xingzuo', 'mxdt')
def star_news(p):
    return ok(DATA['star_news'])


@route('xingzuo', 'jrjs')
def today(p):
    day = datetime.date.today().toordinal()
    return ok({'jinrijingshi': DATA['warnings'][day % len(DATA['warnings'])],
               'caiyun': DATA['fortunes'][day % len(DATA['fortunes'])]})


def avatar_url(m):
    return 'http://api.example/data/upload/shop/avatar/' + (m['avatar'] or 'default.png')


@member_route('member_index', 'index')
def member_info(p, m):
    age = None
    if m['birthday']:
        born, now = datetime.date.fromisoformat(m['birthday']), datetime.date.today()
        age = str(now.year - born.year - ((now.month, now.day) < (born.month, born.day)))
    return ok({'user_name': m['username'], 'member_nicheng': m['nickname'] or 'null', 'member_sex': m['sex'],
               'member_birthday': m['birthday'], 'member_areainfo': m['areainfo'], 'member_points': m['points'],
               'member_age': age, 'member_avatar': avatar_url(m)})


@member_route('member_index', 'upinfo')
def member_update(p, m):
    if p.get('member_birthday') and not re.fullmatch(r'\d{4}-\d{2}-\d{2}', p['member_birthday']):
        return fail('生日格式不正确')
    m.update(nickname=p.get('member_nicheng', m['nickname']), sex=p.get('member_sex', m['sex']),
             birthday=p.get('member_birthday', m['birthday']), areainfo=p.get('member_areainfo', m['areainfo']))
    if p.get('member_avatar'):
        m['avatar'] = p['member_avatar'].rsplit('/', 1)[-1]
    return ok('1')


@route('index', 'UploadFile')
def upload(p):
    data = p.get('file')
    if not isinstance(data, bytes) or not data:
        return fail('没有上传文件')
    DATA['next_id'] += 1
    name = 'upload%d.png' % DATA['next_id']
    UPLOADS['/data/upload/shop/avatar/' + name] = data
    return ok({'url': 'http://api.example/data/upload/shop/avatar/' + name})


# ---- images ----

def png(name):
    rgb = hashlib.md5(name.encode()).digest()[:3]
    w, h = 120, 80
    raw = b''.join(b'\x00' + rgb * w for _ in range(h))

    def chunk(kind, data):
        body = kind + data
        return struct.pack('>I', len(data)) + body + struct.pack('>I', zlib.crc32(body) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def handle_request(self):
        url = urlsplit(self.path)  # proxy-form lines carry scheme and host, plain ones only the path
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        if '/data/upload/' in url.path:
            return self.send(200, UPLOADS.get(url.path) or png(url.path), 'image/png')
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('application/x-www-form-urlencoded'):
            params.update({k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
        elif ctype.startswith('multipart/form-data'):
            params.update(multipart(body, ctype))
        fn = ROUTES.get((params.get('act'), params.get('op'))) or ROUTES.get((params.get('act'), None))
        if fn is None:
            return self.send(404, json.dumps(fail('no such call')).encode(), 'application/json')
        with LOCK:
            reply = fn(params)
        self.send(200, json.dumps(reply).encode(), 'application/json; charset=utf-8')

    def send(self, status, data, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write('backend: ' + fmt % args + '\n')


def multipart(body, ctype):
    boundary = ctype.split('boundary=')[1].strip('"').encode()
    fields = {}
    for part in body.split(b'--' + boundary)[1:-1]:
        head, _, value = part[2:-2].partition(b'\r\n\r\n')  # each part sits between CRLFs
        name = head.split(b'name="')[1].split(b'"')[0].decode()
        fields[name] = value.decode('utf-8') if b'filename=' not in head else value
    return fields


def prepare(folder):
    os.makedirs(folder, exist_ok=True)
    cert, key, store = (os.path.join(folder, n) for n in ('cert.pem', 'key.pem', 'truststore.jks'))
    if os.path.exists(store):
        return
    san = ','.join('DNS:' + h for h in HOSTS)
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
                    '-subj', '/CN=api.example', '-addext', 'subjectAltName=' + san,
                    '-keyout', key, '-out', cert], check=True, capture_output=True)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'backend', '-file', cert,
                    '-keystore', store, '-storepass', 'changeit'], check=True, capture_output=True)


def serve(folder):
    global SMS_LOG
    SMS_LOG = os.path.join(folder, 'sms.log')
    plain = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    secure = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(folder, 'cert.pem'), os.path.join(folder, 'key.pem'))
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    sys.stderr.write('backend: listening on 127.0.0.1:80 and :443\n')
    plain.serve_forever()


if __name__ == '__main__':
    if sys.argv[1] == '--prepare':
        prepare(sys.argv[2])
    else:
        serve(sys.argv[1])
