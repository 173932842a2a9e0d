# Sourced by run.sh and .ci/run: points JAVA_HOME at a JDK of version 21 or newer
# (the Temurin JDK the machine ships beside its default Java 17, on x86 or Arm).
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=$( (ls -d /usr/lib/jvm/temurin-*-jdk-* /usr/lib/jvm/java-2[1-9]-* 2>/dev/null || true) | sort -V | tail -n 1)
  [ -n "$JAVA_HOME" ] || { echo "no JDK 21+ under /usr/lib/jvm" >&2; exit 1; }
fi
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
