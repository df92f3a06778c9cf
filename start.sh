#!/bin/bash
# The start: starts the Parse backend (backend/start.sh), runs the app under Robolectric
# (AppStart) and prints each screen, then stops the backend.
# Usage: bash start.sh [steps], e.g. bash start.sh Kurve,item:0 (see AppStart for the steps).
set -e
cd "$(dirname "$0")"
log=$(mktemp)
bash backend/start.sh > "$log" 2>&1 &
backend=$!
trap 'kill $backend 2> /dev/null; wait $backend; rm -f "$log"' EXIT
until grep -q ready "$log"; do
  kill -0 $backend 2> /dev/null || { cat "$log"; exit 1; }
  sleep 1
done
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$1"
