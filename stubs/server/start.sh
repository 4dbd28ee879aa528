#!/usr/bin/env bash
# Starts the shop backend stand-in in the background on 127.0.0.1:443 and waits until it answers.
# STUB_DIR and STUB_IP may name another folder and loopback address (e.g. to run a second one).
# It makes, under target/stub-server: a TLS key for every host name the app posts to, a trust store
# (the JDK's cacerts plus that certificate) and a hosts file mapping those names to 127.0.0.1, which
# the test JVM is given as settings (see pom.xml's test.jvm.settings). stop.sh stops it.
set -e
cd "$(dirname "$0")/../.."
out=${STUB_DIR:-target/stub-server}
ip=${STUB_IP:-127.0.0.1}
mkdir -p "$out/classes" "$out/files"
bash stubs/server/stop.sh
hosts=$(grep -rhoE "https://(api[a-z0-9.-]*\.example|apicloud\.mob\.com)" src/main/java | sed 's#https://##' | sort -u)
printf "$ip %s\n" $hosts > "$out/hosts"
if [ ! -f "$out/truststore.jks" ]; then
  san=$(printf 'dns:%s,' $hosts localhost)
  keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop-stub \
    -ext "SAN=${san%,},ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias shop -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
  java_home=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
  cp "$java_home/lib/security/cacerts" "$out/truststore.jks" && chmod u+w "$out/truststore.jks"
  keytool -importcert -noprompt -alias shop-stub -file "$out/server.cer" -keystore "$out/truststore.jks" -storepass changeit
fi
gson=~/.m2/repository/com/google/code/gson/gson/2.13.2/gson-2.13.2.jar
[ -f "$gson" ] || mvn -q -B dependency:get -Dartifact=com.google.code.gson:gson:2.13.2
javac -nowarn -XDsuppressNotes -encoding UTF-8 -d "$out/classes" -cp "$gson" $(find stubs/server/src -name '*.java')
nohup java -cp "$out/classes:$gson" shop.ShopServer "$ip" 443 "$out/server.p12" changeit stubs/server/shop-data.json "$out/files" \
  > "$out/server.log" 2>&1 &
echo $! > "$out/server.pid"
for i in $(seq 100); do
  if curl -sk -o /dev/null "https://$ip/img/ready.png"; then exit 0; fi
  sleep 0.2
done
echo "the shop server did not answer; see $out/server.log" >&2
exit 1
