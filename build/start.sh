#!/usr/bin/env bash
# The app's start: builds it, starts the store stand-in and launches the launcher activity under Robolectric
# (native graphics, and so the screenshot, where its library loads: Linux x86_64).
cd "$(dirname "$0")/.."
g=LEGACY; [ "$(uname -m)" = x86_64 ] && g=NATIVE
mvn -B test -Dtest=AppStart -Dstart.graphics=$g -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 \
  | sed 's/\x1b\[[0-9;]*m//g' | grep -E '^(On screen:|  |Screenshot:)|ERROR|FAIL'
