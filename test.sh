#!/usr/bin/env bash
# Builds everything and runs every test. Starts what the tests need first.
set -e
cd "$(dirname "$0")"
mvn -B verify "$@"
