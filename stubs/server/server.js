// Stand-in for the Tambola game's server: a plain local replacement so the app's code can run
// here, not the real server. It keeps users, games, tickets and claims in memory, seeded from
// seed.json, and answers the app's REST calls (Api/ApiServices.kt) and socket.io events.
// Start: node stubs/server/server.js
// Settings: PORT (3000), ANNOUNCE_MS between numbers (4000), COUNTDOWN_S before a game (10),
// CLAIM_STEP_MS per delivery step of a claimed prize (60000), APP_VERSION (seed version),
// CHECKSUM_SECRET (payment checksums), OTP_FILE: file each "sent" OTP is appended to as
// "mobile otp" (the OTP is also printed on the console, this stand-in's SMS).
const fs = require('fs'), crypto = require('crypto'), express = require('express'), multer = require('multer');
const seed = require('./seed.json'), env = process.env;
const PORT = +env.PORT || 3000, ANN = +env.ANNOUNCE_MS || 4000, CD = +(env.COUNTDOWN_S || 10);
const STEP = +env.CLAIM_STEP_MS || 60000, SECRET = env.CHECKSUM_SECRET || 'stand-in-secret';
const BASE = `http://127.0.0.1:${PORT}/`, START = new Date().toISOString(), TODAY = START.slice(0, 10);
const app = express(), server = require('http').createServer(app), io = require('socket.io')(server);
const up = multer().single('profile_pic');
app.use(express.urlencoded({ extended: false }));

let seq = 100;
const id = p => p + seq++;
const users = {}, games = {}, buys = {}, claims = {}, orders = {}, pics = {}, otps = {};
const range = (a, b) => Array.from({ length: b - a + 1 }, (_, i) => a + i);
const shuffle = a => { for (let i = a.length - 1; i > 0; i--) { const j = crypto.randomInt(i + 1); [a[i], a[j]] = [a[j], a[i]]; } return a; };
const newUser = u => users[u.id] = { status: 'active', verified: true, address: '', city: '', state: '', zip_code: '',
  balance: 0, used: 0, bought: 0, notes: [], mails: [], token: null, pic: '', createdAt: START, ...u };
seed.users.forEach(newUser);
seed.games.forEach(g => games[g.game_id] = { ...g, st: 1, bag: shuffle(range(1, 90)), nums: [], won: {}, to: () => io.to('g' + g.game_id) });

const ok = (res, o) => res.json({ error: false, ...o });
const fail = (res, message) => res.json({ error: true, message });
const list = (res, key, a) => res.json({ error: !a.length, message: a.length ? 'ok' : 'No record found', [key]: a });
const byMob = m => Object.values(users).find(u => u.mobile_no == m);
const pic = u => u.pic ? BASE + 'uploads/' + u.pic : '';
const note = (u, title, body) => u.notes.push({ title, notification_body: body, createdAt: new Date().toISOString() });
const notes = u => seed.notifications.map(n => ({ ...n, createdAt: START })).concat(u.notes).reverse();
const myBuys = u => Object.values(buys).filter(b => b.user_id == u.id);
const resolve = x => buys[x] ? games[buys[x].game_id] : games[x];
const cat = t => t[0] == 'r' ? 'row' : t;
const cst = c => c.done || (c.at ? Math.min(5, 2 + ((Date.now() - c.at) / STEP | 0)) : 1);
const gameJson = g => ({ game_id: g.game_id, game_name: g.game_name, start_time: `${TODAY} ${g.time}`,
  ticket_price: g.ticket_price, session: g.session, time_to_rejoin: g.time_to_rejoin });
const stamp = p => ({ ...p, __v: 0, createdAt: START, updatedAt: START }), prize = p => ({ ...stamp(p), status: 1 });

function sendOtp(m) {
  const o = otps[m] = String(crypto.randomInt(100000, 1000000));
  console.log(`OTP for ${m}: ${o}`);
  if (env.OTP_FILE) fs.appendFileSync(env.OTP_FILE, `${m} ${o}\n`);
}
function savePic(u, f) {
  u.pic = `${u.id}.jpg`;
  pics[u.pic] = { type: f.mimetype, buf: f.buffer };
}
const userJson = u => ({ id: u.id, fullname: u.fullname, email: u.email, mobile_no: +u.mobile_no, profile_pic: pic(u),
  address: u.address, city: u.city, state: u.state, zip_code: u.zip_code, refer_url: `${seed.app_link}&referrer=${u.id}` });
function stats(u) {
  const cs = Object.values(claims).filter(c => c.user_id == u.id), w = t => cs.filter(c => c.win_type == t).length;
  return { game_played: myBuys(u).length, e5_wins: w('e5'), r1_wins: w('r1'), r2_wins: w('r2'), r3_wins: w('r3'),
    hf_wins: w('hf'), total_wins: cs.length, total_claims: cs.length, total_success_claim: cs.filter(c => cst(c) == 6).length,
    total_used_coins: u.used, total_pur_coins: u.bought };
}

// A ticket: 3 rows x 9 columns, 5 numbers a row, every column used, column c from c*10 (1 for c=0) to c*10+9 (90 for c=8).
function deal() {
  let rows;
  do rows = [0, 1, 2].map(() => shuffle(range(0, 8)).slice(0, 5)); while (new Set(rows.flat()).size < 9);
  const cells = Array(27).fill(0);
  for (let c = 0; c < 9; c++) {
    const rs = [0, 1, 2].filter(r => rows[r].includes(c));
    const ns = shuffle(range(c ? c * 10 : 1, c == 8 ? 90 : c * 10 + 9)).slice(0, rs.length).sort((a, b) => a - b);
    rs.forEach((r, i) => cells[r * 9 + c] = ns[i]);
  }
  return cells.map((n, i) => ({ number: String(n), status: 0, position: String(i),
    point: n ? seed.cell_points[crypto.randomInt(seed.cell_points.length)] : 0, point_status: false }));
}
// Marks or unmarks a cell; a marked announced number with points credits them once.
function mark(b, pos, st) {
  const c = b.ticket[+pos], g = games[b.game_id];
  if (!c || c.number == '0') return;
  c.status = +st ? 1 : 0;
  if (g && c.status && c.point && !c.point_status && g.nums.includes(+c.number)) {
    c.point_status = true;
    users[b.user_id].balance += c.point;
  }
}
function wins(ticket, nums, t) {
  const hit = ticket.filter(c => c.status == 1 && nums.includes(+c.number)), row = { r1: 0, r2: 1, r3: 2 }[t];
  if (t == 'e5') return hit.length >= 5;
  if (t == 'hf') return hit.length == 15;
  return row != null && hit.filter(c => (c.position / 9 | 0) == row).length == 5;
}
const tag = n => n < 10 ? `single number ${n}` : `${n / 10 | 0} and ${n % 10}, ${n}`;
function announce(g) {
  const n = g.bag.pop();
  g.nums.push(n);
  if (g.game_id) Object.values(buys).filter(b => b.game_id == g.game_id && b.auto)
    .forEach(b => b.ticket.forEach(c => +c.number == n && mark(b, c.position, 1)));
  g.to().emit('board_announce_no', { number: n, tag: tag(n) });
  if (!g.bag.length) end(g);
}
function end(g) { clearInterval(g.timer); g.st = 5; }
function countdown(g) {
  let n = CD;
  g.cd = setInterval(() => {
    if (n > 0) return g.to().emit('game_countdown', { message: `Game starts in ${n--} s` });
    clearInterval(g.cd);
    g.st = 4;
    g.to().emit('game_countdown', { message: 'Game starts' });
    g.timer = setInterval(() => announce(g), ANN);
  }, 1000);
}
function players(g) {
  const r = io.sockets.adapter.rooms['g' + g.game_id], seen = {};
  return Object.keys(r ? r.sockets : {}).map(i => io.sockets.connected[i])
    .filter(s => s && users[s.uid] && !seen[s.uid] && (seen[s.uid] = 1)).map(s => users[s.uid]);
}
function roster(g, uid, status) {
  g.to().emit('currentplayerslist', { currplay: players(g).map(u => ({ user_id: u.id, user_name: u.fullname, profilepic: pic(u) })) });
  if (users[uid]) g.to().emit('user_connect_disconnect', { status, username: users[uid].fullname });
}

// ---- users
app.post('/users/register', up, (req, res) => {
  const b = req.body, m = b.mobile_no;
  if (!b.fullname || !b.email || !m || !b.password) return fail(res, 'All fields are required');
  if (byMob(m)) return fail(res, 'Mobile number already registered');
  const u = newUser({ id: id('U'), fullname: b.fullname, email: b.email, mobile_no: m, password: b.password,
    verified: false, balance: seed.welcome_coins, createdAt: new Date().toISOString() });
  if (req.file) savePic(u, req.file);
  sendOtp(m);
  ok(res, { message: 'Verify OTP', user: userJson(u) });
});
app.post('/verification', (req, res) => {
  const { otp, mobile_no: m } = req.body, u = byMob(m);
  if (!u || !otps[m] || otps[m] != otp) return res.json({ error: true, response_code: 400, message: 'Invalid OTP' });
  delete otps[m];
  u.verified = true;
  res.json({ error: false, response_code: 200, message: 'Mobile number verified' });
});
app.post('/users/login', (req, res) => {
  const { mobile_no: m, password, token = '' } = req.body, u = byMob(m);
  if (!u) return fail(res, 'Mobile number not registered');
  if (u.password != password) return fail(res, 'Wrong password');
  if (u.status == 'block') return fail(res, 'You are blocked by admin');
  if (!u.verified) return sendOtp(m), fail(res, 'Verify OTP');
  if (u.token != null && u.token != token) return fail(res, 'Already logged_in on another device');
  u.token = token;
  ok(res, { message: 'Login successful', user: userJson(u) });
});
app.post('/users/forgetpassword', (req, res) => {
  if (!byMob(req.body.mobile_no)) return fail(res, 'Mobile number not registered');
  sendOtp(req.body.mobile_no);
  ok(res, { message: 'OTP sent to your mobile number' });
});
app.post('/users/genpassword', (req, res) => {
  const { mobile_no: m, password, otp } = req.body, u = byMob(m);
  if (!u || !otps[m] || otps[m] != otp || !password) return fail(res, 'Invalid OTP');
  delete otps[m];
  Object.assign(u, { password, token: null, verified: true });
  ok(res, { message: 'Password changed, log in with the new password' });
});
app.post('/users/userdetails', (req, res) => {
  const u = users[req.body.user_id];
  if (!u) return fail(res, 'User not found');
  const { address, city, state, zip_code, fullname, email } = u;
  ok(res, { user_status: u.status, version: env.APP_VERSION || seed.version, remtime: seed.remtime, app_link: seed.app_link,
    data: { user_id: u.id, fullname, email, mobile_no: +u.mobile_no, profile_pic: pic(u), address, city, state, zip_code,
      balance_coins: u.balance, user_notification: notes(u).length, user_mail: u.mails.length,
      isvalid: zip_code && !/^\d{6}$/.test(zip_code) ? 1 : 0, ...stats(u) } });
});
app.post('/users/updateprofile_pic', up, (req, res) => {
  const u = users[req.body.user_id];
  if (!u || !req.file) return fail(res, 'Picture not saved');
  savePic(u, req.file);
  ok(res, { message: 'Profile picture updated', profile_pic: pic(u) });
});
app.post('/users/userupdate', (req, res) => {
  const u = users[req.body.user_id], name = (req.body.fullname || '').trim();
  if (!u || !name) return fail(res, 'Name is required');
  u.fullname = name;
  ok(res, { message: 'Profile updated' });
});
app.post('/users/update_address', (req, res) => {
  const b = req.body, u = users[b.user_id], a = [b.address_address, b.address_city, b.address_state, b.address_zip_code];
  if (!u || a.some(x => !x)) return fail(res, 'All address fields are required');
  [u.address, u.city, u.state, u.zip_code] = a;
  ok(res, { message: 'Address updated' });
});
app.post('/users/logout', (req, res) => {
  const u = users[req.body.user_id];
  if (!u) return fail(res, 'User not found');
  u.token = null;
  ok(res, { message: 'Logged out' });
});
app.post('/users/userhelp', (req, res) => {
  const u = users[req.body.user_id], query = (req.body.query || '').trim();
  if (!u || !query) return fail(res, 'Query is Empty');
  u.mails.push({ query, admin_reply: `Hello ${u.fullname}, we got your query #${u.mails.length + 1} and will answer within a day.`,
    createdAt: new Date().toISOString() });
  ok(res, { message: 'Your query has been sent' });
});
app.post('/users/getmail', (req, res) => {
  const u = users[req.body.user_id];
  list(res, 'mail', u ? u.mails.slice().reverse() : []);
});
app.post('/users/notifications', (req, res) => {
  const u = users[req.body.user_id];
  list(res, 'data', u ? notes(u) : []);
});

// ---- coins
app.get('/users/getcoinplan', (req, res) => list(res, 'data', seed.plans.map(stamp)));
app.post('/users/claimcoupon', (req, res) => {
  const u = users[req.body.user_id], code = (req.body.coupon_code || '').toUpperCase();
  const c = seed.coupons.find(c => c.coupon_code == code);
  if (!u || !c) return fail(res, 'Invalid coupon code');
  c.used = c.used || [];
  if (c.used.includes(u.id)) return fail(res, 'Coupon already used');
  if (c.used.length >= c.max_used) return fail(res, 'Coupon is no longer valid');
  c.used.push(u.id);
  u.balance += c.coins;
  note(u, 'Coupon applied', `${c.coins} coins added with ${c.coupon_code}`);
  ok(res, { message: `${c.coins} coins added`, coins: String(u.balance) });
});
app.get('/users/getOffers', (req, res) => list(res, 'offer', seed.coupons.map(c => ({ name: c.name, details: c.details,
  validity: c.validity, coupon_code: c.coupon_code, max_used: c.max_used, offer_used: (c.used || []).length }))));
const FIELDS = ['MID', 'ORDER_ID', 'CUST_ID', 'MOBILE_NO', 'EMAIL', 'CHANNEL_ID', 'TXN_AMOUNT', 'WEBSITE', 'INDUSTRY_TYPE_ID', 'CALLBACK_URL'];
const sign = o => crypto.createHmac('sha256', SECRET).update(FIELDS.map(k => o[k]).join('|')).digest('base64');
app.post('/generate_checksum', (req, res) => {
  const b = req.body;
  if (!users[b.CUST_ID] || !(+b.TXN_AMOUNT > 0)) return fail(res, 'Order not created');
  const o = { MID: seed.mid, ORDER_ID: id('ORD'), CUST_ID: b.CUST_ID, MOBILE_NO: b.MOBILE_NO, EMAIL: b.EMAIL, CHANNEL_ID: 'WAP',
    TXN_AMOUNT: b.TXN_AMOUNT, WEBSITE: 'DEFAULT', INDUSTRY_TYPE_ID: 'Retail', CALLBACK_URL: BASE + 'verify_txn' };
  o.CHECKSUMHASH = sign(o);
  orders[o.ORDER_ID] = o;
  ok(res, { checksum: o });
});
app.post('/verify_txn', (req, res) => {
  const b = req.body, o = orders[b.ORDERID], u = users[b.user_id], p = seed.plans.find(p => p._id == b.coin_plan_id);
  if (!o || o.paid || !u || !p || o.MID != b.MID || o.CUST_ID != u.id || sign(o) != b.CHECKSUMHASH || +o.TXN_AMOUNT != p.value)
    return fail(res, 'Transaction could not be verified');
  o.paid = true;
  u.balance += p.coins;
  u.bought += p.coins;
  note(u, 'Coins added', `${p.coins} coins bought with order ${o.ORDER_ID}`);
  ok(res, { message: `${p.coins} coins added to your balance` });
});

// ---- lists
const gifts = t => seed.gifts.filter(g => g.prizecatagory == t);
app.get('/users/getgift', (req, res) => ok(res, { message: 'ok', hf: gifts('hf').map(prize), row: gifts('row').map(prize), e5: gifts('e5').map(prize) }));
app.post('/game/getgameprize', (req, res) => list(res, 'prizearr', gifts(cat(req.body.prize_type || '')).map(prize)));
app.get('/game/topwinners', (req, res) => list(res, 'data', Object.values(users).filter(u => u.verified && u.status != 'block')
  .map(u => ({ fullname: u.fullname, email: u.email, mobile_no: +u.mobile_no, profile_pic: pic(u), address: u.address,
    city: u.city, createdAt: u.createdAt, ...stats(u) }))
  .sort((a, b) => b.total_wins - a.total_wins || b.game_played - a.game_played).slice(0, 10)));

// ---- games
app.post('/game/gamelist', (req, res) => {
  const u = users[req.body.user_id];
  if (!u) return fail(res, 'User not found');
  ok(res, { message: 'ok', today_games: Object.values(games).filter(g => g.st < 5).map(gameJson),
    buy_game: myBuys(u).map(b => ({ ...gameJson(games[b.game_id]), gamebuy_id: b.id, status: games[b.game_id].st })) });
});
app.post('/game/buynewgame', (req, res) => {
  const g = games[req.body.game_id], u = users[req.body.user_id];
  if (!g || !u) return fail(res, 'Game not found');
  if (g.st == 5) return fail(res, 'This game is over');
  if (myBuys(u).some(b => b.game_id == g.game_id)) return fail(res, 'You already have a ticket for this game');
  if (u.balance < g.ticket_price) return fail(res, 'Insufficient balance, buy coins to play');
  u.balance -= g.ticket_price;
  u.used += g.ticket_price;
  const bid = id('B'), b = buys[bid] = { id: bid, user_id: u.id, game_id: g.game_id, ticket: deal(), createdAt: new Date().toISOString() };
  note(u, 'Ticket bought', `Your ticket for ${g.game_name} at ${g.time} is ready`);
  ok(res, { message: 'Ticket purchased', data: { gamebuyid: b.id, Board_id: g.game_id, ticket_id: b.id,
    playtime: gameJson(g).start_time, status: g.st, createdAt: b.createdAt } });
});
app.post('/game/getgame', (req, res) => {
  const b = buys[req.body.gamebuy_id];
  if (!b) return fail(res, 'Ticket not found');
  if (games[b.game_id].st == 5) return fail(res, 'This game is over');
  ok(res, { message: 'ok', data: { ticket: b.ticket, announce_time: ANN, ticket_id: b.id, board_id: b.game_id } });
});
// data: the "result" of board_input_response as JSON; answers with the game's players (name = picture URL).
app.post('/game/saveboardnumber', (req, res) => {
  let d;
  try { d = JSON.parse(req.body.data); } catch (e) { return fail(res, 'Bad board data'); }
  const b = buys[d.gamebuy_id];
  if (!b) return fail(res, 'Ticket not found');
  mark(b, d.positionin, d.status);
  ok(res, { message: 'ok', result: players(games[b.game_id]).map(u => ({ name: pic(u) })) });
});
app.post('/game/gamewinners', (req, res) => {
  const g = resolve(req.body.game_id);
  list(res, 'gamewinner', Object.values(claims).filter(c => g && c.game_id == g.game_id).map(c => ({ user_id: c.user_id,
    username: users[c.user_id].fullname, wintype: c.win_type, profilepic: pic(users[c.user_id]) })));
});
app.post('/users/gamewins', (req, res) => list(res, 'gamewinsclaims', Object.values(claims).filter(c => c.user_id == req.body.user_id)
  .map(c => ({ claim_id: c.claim_id, user_id: c.user_id, game_id: c.game_id, game_name: games[c.game_id].game_name,
    ticket_price: games[c.game_id].ticket_price, win_type: c.win_type, status: cst(c) }))));
app.post('/users/claimprizelist', (req, res) => {
  const c = claims[req.body.claim_id];
  if (!c || cst(c) != 1) return fail(res, 'Nothing to claim');
  list(res, 'prizeclaimlist', gifts(cat(c.win_type)).map(prize));
});
app.post('/users/gameclaim', (req, res) => {
  const b = req.body, g = resolve(b.game_id), u = users[b.user_id];
  const c = Object.values(claims).find(c => g && c.game_id == g.game_id && c.user_id == b.user_id && c.win_type == b.win_type && cst(c) == 1);
  const p = c && seed.gifts.find(p => p._id == b.prize_id && p.prizecatagory == cat(c.win_type));
  if (!p) return fail(res, 'Nothing to claim');
  if (!u.address || !u.city || !u.state || !u.zip_code) return fail(res, 'Please add your address and try again');
  Object.assign(c, { prize_id: p._id, at: Date.now() });
  ok(res, { message: `Claim for ${p.prize_name} sent` });
});
app.post('/users/confirm_prize', (req, res) => {
  const c = claims[req.body.claim_id];
  if (!c || cst(c) != 5) return fail(res, 'Nothing to confirm');
  c.done = req.body.status == 'yes' ? 6 : 7;
  ok(res, { message: c.done == 6 ? 'Thanks, delivery confirmed' : 'Sorry, we will look into the delivery' });
});

// ---- pictures and pages
app.get('/uploads/:f', (req, res) => pics[req.params.f] ? res.type(pics[req.params.f].type).send(pics[req.params.f].buf) : res.sendStatus(404));
app.get('/:page', (req, res, next) => {
  const p = seed.pages[req.params.page];
  if (!p) return next();
  res.send(`<!doctype html><html><head><meta charset="utf-8"><title>${p[0]}</title></head><body><h1>${p[0]}</h1><p>${p[1]}</p></body></html>`);
});

// ---- socket events (game_id is a game's id or a ticket's gamebuy_id, as the app sends them)
io.on('connection', s => {
  s.on('new_player', d => {
    const g = resolve(d.game_id);
    if (!g) return;
    if (users[d.user_id]) s.uid = d.user_id;
    s.join('g' + g.game_id);
    if (g.st == 1 && !g.cd) countdown(g);
    else if (g.st > 1) s.emit('game_countdown', { message: g.st == 4 ? 'Game is running' : 'Game over' });
  });
  s.on('player_connect', d => {
    const g = resolve(d.game_id);
    if (!g) return;
    s.gid = g.game_id;
    s.join('g' + g.game_id);
    s.emit('all_announced_no', { board: g.nums });
    roster(g, s.uid, 'connect');
  });
  s.on('board_input', d => {
    const b = buys[d.game_id] || s.free;
    if (!b) return;
    mark(b, d.positionin, d.status);
    s.emit('board_input_response', { error: false, result: { gamebuy_id: d.game_id, positionin: d.positionin, status: d.status } });
  });
  s.on('prize_claim', d => {
    const b = buys[d.game_id], g = b && games[b.game_id], u = b && users[b.user_id], t = d.prize_type;
    if (!u) return;
    const who = { user_name: u.fullname, profilepic: pic(u) };
    if (g.won[t] || g.won.hf || !wins(b.ticket, g.nums, t)) return s.emit('prize_claim_response', { win_type: 'block', ...who });
    g.won[t] = u.id;
    const cid = id('C'), c = claims[cid] = { claim_id: cid, user_id: u.id, game_id: g.game_id, win_type: t };
    note(u, 'You won', `You won ${t} in ${g.game_name}, claim your prize`);
    g.to().emit('prize_claim_response', { win_type: c.win_type, ...who });
    if (t == 'hf') end(g);
  });
  s.on('send_msg', d => {
    const g = resolve(d.game_id);
    if (g) g.to().emit('chat_box', { name: d.name, msg: d.msg });
  });
  s.on('auto_cut', d => {
    // error: true answers that auto cut is on for the ticket, as the app's AutocutResponseRunnable reads it.
    const g = resolve(d.game_id), u = users[d.user_id], b = g && u && myBuys(u).find(b => b.game_id == g.game_id);
    if (!b) return s.emit('auto_cut_response', { error: false, message: 'No ticket for this game' });
    if (b.auto) return s.emit('auto_cut_response', { error: true, message: 'Auto cut is already on' });
    if (u.balance < seed.autocut_coins) return s.emit('auto_cut_response', { error: false, message: 'insufficient balance' });
    u.balance -= seed.autocut_coins;
    u.used += seed.autocut_coins;
    b.auto = true;
    s.emit('auto_cut_response', { error: true, message: `Auto cut on for ${seed.autocut_coins} coins` });
  });
  s.on('free_play', () => {
    if (s.free) clearInterval(s.free.timer);
    const p = s.free = { ticket: deal(), bag: shuffle(range(1, 90)), nums: [], to: () => s };
    s.emit('free_ticket', { ticket: p.ticket });
    s.emit('all_announced_no', { board: p.nums });
    p.timer = setInterval(() => announce(p), ANN);
  });
  s.on('disconnect', () => {
    if (s.free) clearInterval(s.free.timer);
    if (s.gid) roster(games[s.gid], s.uid, 'disconnect');
  });
});

server.listen(PORT, '127.0.0.1', () => console.log(`Stand-in game server on ${BASE}`));
