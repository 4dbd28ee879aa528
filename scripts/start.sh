#!/usr/bin/env bash
# Starts the app as its Android host would, under Robolectric, against the backend replacement:
# the shop server starts in the background, then the launcher screen runs and every screen it
# reaches is written as a PNG into target/screens.
set -e
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
rm -rf target/screens
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>/dev/null | grep -o 'screen [0-9].*'
