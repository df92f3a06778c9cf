#!/bin/bash
# The start: starts the Parse backend (backend/start.sh), unless one already answers at the app's
# parse_server_url (http://localhost:1337/parse), which it then uses, and the stand-in server
# (stubs/server/server.js) for the other servers the app names, runs the app under Robolectric
# (AppStart) with the stand-in as its JVM's HTTP and HTTPS proxy, prints each screen, then stops
# what it started.
# Usage: bash start.sh [steps], e.g. bash start.sh Kurve,item:0 (see AppStart for the steps).
# With STAND_IN=off the stand-in is not started, and the sections that need it show their errors.
set -e
cd "$(dirname "$0")"
run=$(mktemp -d) port=18080
if node -e "fetch('http://localhost:1337/parse/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"; then
  sleep infinity &
  echo "backend already running: ready" > "$run/backend.log"
else
  bash backend/start.sh > "$run/backend.log" 2>&1 &
fi
backend=$!
if [ "$STAND_IN" = off ]; then
  sleep infinity &
  echo "stand-in off: ready" > "$run/stand-in.log"
else
  node stubs/server/server.js $port "$run" > "$run/stand-in.log" 2>&1 &
fi
stand_in=$!
trap 'kill $backend $stand_in 2> /dev/null; wait; rm -rf "$run"' EXIT
until grep -q ready "$run/backend.log" && grep -q ready "$run/stand-in.log"; do
  for pid in $backend $stand_in; do kill -0 $pid 2> /dev/null || { cat "$run"/*.log; exit 1; }; done
  sleep 1
done
jvm="-Dhttp.proxyHost=localhost -Dhttp.proxyPort=$port -Dhttps.proxyHost=localhost -Dhttps.proxyPort=$port"
if [ -f "$run/cert.pem" ]; then
  keytool -importcert -noprompt -alias stand-in -file "$run/cert.pem" -keystore "$run/trust.p12" -storepass stand-in > /dev/null
  jvm="$jvm -Djavax.net.ssl.trustStore=$run/trust.p12 -Djavax.net.ssl.trustStorePassword=stand-in"
fi
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$1" -Dapp.jvm="$jvm"
