#!/usr/bin/env bash
# Stops the shop backend stand-in that start.sh started, by its pid file.
cd "$(dirname "$0")/../.."
pid=${STUB_DIR:-target/stub-server}/server.pid
if [ -f "$pid" ]; then
  kill "$(cat "$pid")" 2>/dev/null || true
  rm -f "$pid"
fi
