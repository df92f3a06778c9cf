// Stand-in for the servers the app names but that can't be had here: the OpenLigaDB API
// (www.openligadb.de), the club's JSON hosts (www.appdata.example, www.fanportal.example) and
// Instagram's tag search (api.instagram.com). The app's JVM reaches it as its HTTP and HTTPS proxy
// (see ../../start.sh); it answers CONNECT with TLS, using a certificate for api.instagram.com that
// it makes with openssl at start. Every answer is computed from the files in ../data.
// Usage: node server.js PORT CERT_DIR (CERT_DIR receives cert.pem, for the JVM's trust store).
'use strict';
const http = require('http');
const tls = require('tls');
const fs = require('fs');
const path = require('path');
const {execFileSync} = require('child_process');

const [port, certDir] = process.argv.slice(2);
const data = path.join(__dirname, '..', 'data');
const season = JSON.parse(fs.readFileSync(path.join(data, 'liga3-2015.json'), 'utf8'));
const files = {
  'www.appdata.example/club-app/json/tabelle_3liga.json': 'tabelle_3liga.json',
  'www.fanportal.example/json/songs/songs_dynamo-dresden.json': 'songs_dynamo-dresden.json',
};

// The season's 38 matchdays by the circle method: team 0 stays, the others turn; the second half
// repeats the first with home and away swapped.
function pairings(round) {
  const n = season.teams.length, others = [...Array(n - 1).keys()].map(i => i + 1);
  const turned = others.slice(round % (n - 1)).concat(others.slice(0, round % (n - 1)));
  const ring = [0, ...turned], games = [];
  for (let i = 0; i < n / 2; i++) {
    const pair = [ring[i], ring[n - 1 - i]];
    games.push((round + i) % 2 ? pair.reverse() : pair);
  }
  return games;
}

function pad(n) { return String(n).padStart(2, '0'); }
function localTime(date) {
  return `${date.getUTCFullYear()}-${pad(date.getUTCMonth() + 1)}-${pad(date.getUTCDate())}T${pad(date.getUTCHours())}:${pad(date.getUTCMinutes())}:${pad(date.getUTCSeconds())}`;
}

function matchday(number) {
  const half = season.teams.length - 1, round = (number - 1) % half;
  const start = new Date(season.firstMatchday + 'T00:00:00Z').getTime() + (number - 1) * 7 * 86400000;
  return pairings(round).map((pair, i) => {
    const [home, away] = number > half ? [pair[1], pair[0]] : pair;
    const [day, time] = season.slots[i];
    const kickoff = new Date(start + day * 86400000 + Date.parse(`1970-01-01T${time}:00Z`));
    const result = (season.results[number - 1] || [])[i];
    const scores = result ? result.split(' ').map(score => score.split(':').map(Number)) : [];
    return {
      MatchID: number * 100 + i,
      MatchDateTime: localTime(kickoff),
      Team1: {TeamName: season.teams[home]},
      Team2: {TeamName: season.teams[away]},
      MatchResults: scores.map(([team1, team2], j) => ({ResultTypeID: 2 - j, PointsTeam1: team1, PointsTeam2: team2})),
      LastUpdateDateTime: result ? localTime(new Date(kickoff.getTime() + 7500000)) + '.707' : season.scheduled,
    };
  });
}

function answer(host, pathname) {
  let m;
  if (host === 'www.openligadb.de' && (m = pathname.match(/^\/api\/getmatchdata\/bl3\/2015\/(\d+)$/)) && m[1] >= 1 && m[1] <= 38) {
    return matchday(Number(m[1]));
  }
  if (host === 'www.openligadb.de' && (m = pathname.match(/^\/api\/getlastchangedate\/bl3\/2015\/(\d+)$/)) && m[1] >= 1 && m[1] <= 38) {
    return matchday(Number(m[1])).map(game => game.LastUpdateDateTime).sort().pop();
  }
  if (host === 'www.openligadb.de' && pathname === '/api/getcurrentgroup/bl3') {
    let number = 1;
    while (number < 38 && matchday(number).every(game => game.MatchResults.length > 0)) number++;
    return {GroupName: `${number}. Spieltag`, GroupOrderID: number, GroupID: 27000 + number};
  }
  if (files[host + pathname]) {
    return JSON.parse(fs.readFileSync(path.join(data, files[host + pathname]), 'utf8'));
  }
  if (host === 'api.instagram.com' && (m = pathname.match(/^\/v1\/tags\/([^/]+)\/media\/recent$/))) {
    const posts = JSON.parse(fs.readFileSync(path.join(data, 'instagram.json'), 'utf8'));
    return {data: posts.filter(post => post.tags.includes(decodeURIComponent(m[1]).toLowerCase()))};
  }
  return undefined;
}

const server = http.createServer((req, res) => {
  // A proxied request names its URL in full; one through a CONNECT tunnel names its host apart.
  const url = new URL(req.url, `https://${req.headers.host}`);
  const body = answer(url.hostname, url.pathname);
  console.log(`${req.method} ${url.href} ${body === undefined ? 404 : 200}`);
  res.writeHead(body === undefined ? 404 : 200, {'Content-Type': 'application/json; charset=utf-8'});
  res.end(JSON.stringify(body === undefined ? {error: 'not found'} : body));
});

execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2', '-subj', '/CN=api.instagram.com',
  '-addext', 'subjectAltName=DNS:api.instagram.com', '-keyout', path.join(certDir, 'key.pem'),
  '-out', path.join(certDir, 'cert.pem')], {stdio: 'ignore'});
const secure = tls.createSecureContext({
  key: fs.readFileSync(path.join(certDir, 'key.pem')), cert: fs.readFileSync(path.join(certDir, 'cert.pem')),
});
server.on('connect', (req, socket) => {
  socket.write('HTTP/1.1 200 Connection Established\r\n\r\n');
  server.emit('connection', new tls.TLSSocket(socket, {isServer: true, secureContext: secure}));
});
server.listen(Number(port), '127.0.0.1', () => console.log(`stand-in server ready on port ${port}`));
