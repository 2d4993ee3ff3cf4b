#!/usr/bin/env bash
# The start command: runs the stub RGC server on this machine, then the app under Robolectric from
# its launcher activity (or from the activity class given as the first argument), then stops the
# server. The screens it reaches are printed and written to target/screens/NN-<Activity>.png.
set -euo pipefail
cd "$(dirname "$0")"
port=8089
url=$(sed -n 's:.*name="webservice_url">\(.*\)</string>.*:\1:p' src/main/res/values/config.xml)
user=$(sed -n 's:.*name="webservice_user">\(.*\)</string>.*:\1:p' src/main/res/values/config.xml)
password=$(sed -n 's:.*name="webservice_password">\(.*\)</string>.*:\1:p' src/main/res/values/config.xml)

mkdir -p target
java stubs/server/rgcstub/RGCServer.java "$port" stubs/server/data "$user" "$password" > target/server.log 2>&1 &
server=$!
trap 'kill "$server" 2>/dev/null || true' EXIT
# wait until the server answers (401 without credentials is an answer)
for i in $(seq 1 60); do
    if curl -s -o /dev/null "$url"; then break; fi
    sleep 0.5
done

mvn -q -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.activity="${1:-}"
echo "Screens: target/screens; server log: target/server.log"
