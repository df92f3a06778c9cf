#!/bin/bash
# Starts the app's Parse backend and keeps it running until it is stopped (Ctrl-C, or a TERM from
# ../start.sh): a throwaway PostgreSQL cluster on 127.0.0.1:5433 and parse-server 7 on
# http://localhost:1337/parse (the app's parse_* settings), seeded from seed.json. On the way out
# it stops both and removes the cluster.
set -e
cd "$(dirname "$0")"
APP_ID=lorvara CLIENT_KEY=lorvara-client-key MASTER_KEY=lorvara-master-key PG_PORT=5433
if ! ls /usr/lib/postgresql/*/bin/initdb > /dev/null 2>&1; then
  apt-get update > /dev/null && apt-get install -y postgresql > /dev/null
fi
PG=$(ls -d /usr/lib/postgresql/*/bin | tail -1)
if [ ! -d node_modules ]; then npm ci --no-audit --no-fund > /dev/null; fi

data=$(mktemp -d)
chown postgres "$data"
cleanup() {
  if [ -n "$parse" ]; then kill "$parse" 2> /dev/null || true; fi
  runuser -u postgres -- "$PG/pg_ctl" -D "$data" -m fast stop > /dev/null 2>&1 || true
  rm -rf "$data"
}
trap cleanup EXIT
trap 'exit 0' INT TERM
runuser -u postgres -- "$PG/initdb" -D "$data" -A trust -U postgres > /dev/null
runuser -u postgres -- "$PG/pg_ctl" -D "$data" -o "-p $PG_PORT -k $data -h 127.0.0.1" -l "$data/log" -w start > /dev/null
runuser -u postgres -- "$PG/createdb" -h 127.0.0.1 -p $PG_PORT lorvara

node_modules/.bin/parse-server --appId $APP_ID --clientKey $CLIENT_KEY --masterKey $MASTER_KEY \
  --databaseURI postgres://postgres@127.0.0.1:$PG_PORT/lorvara --port 1337 --mountPath /parse --logsFolder "$data/logs" > "$data/parse.log" 2>&1 &
parse=$!
until node -e "fetch('http://localhost:1337/parse/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"; do
  kill -0 $parse 2> /dev/null || { cat "$data/parse.log"; exit 1; }
  sleep 0.5
done
node seed.js http://localhost:1337/parse $APP_ID $MASTER_KEY
echo "parse-server ready on http://localhost:1337/parse"
wait $parse
