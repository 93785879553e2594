#!/bin/sh
# Runs QAC (ca.talralix.qac.Main) from the jar that 'mvn package' builds.
exec java -jar "$(dirname "$0")/target/qac.jar" "$@"
