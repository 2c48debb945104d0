#!/usr/bin/env bash
# README's start command: build/start.sh [COMPONENT] [key=value ...]
# Builds, then has Robolectric create the manifest's Application and start the launcher activity (or the
# given activity class with the given extras), printing each screen's texts and writing screenshots
# under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-}; shift || true
extras=$(IFS=,; echo "$*")
mvn -B -q test-compile surefire:test@default-test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.target="$target" -Dstart.extras="$extras" -DtrimStackTrace=false \
  -Dsurefire.useFile=false 2>&1 | grep -v '^\[INFO\]' || true
