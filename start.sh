#!/bin/bash
# The start: runs the app under Robolectric (AppStart) and prints each screen.
# Usage: bash start.sh [steps], e.g. bash start.sh Kurve,item:0 (see AppStart for the steps).
set -e
cd "$(dirname "$0")"
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$1"
