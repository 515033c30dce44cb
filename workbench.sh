#!/usr/bin/env bash
# Builds the bundles, lays out an Eclipse 4.26 runtime (Debian's bundles, the ones Maven Central
# serves, the palette, the stubs fragment and the example contributor) and starts it:
#   bash workbench.sh start   the IDE workbench with the palette
#   bash workbench.sh test    the tests inside the workbench; exits non-zero on a failure
# Without a display it runs under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}
mvn -q -B -Dswt.arch="$(uname -m)" package

run=$PWD/target/run-$mode
rm -rf "$run"
mkdir -p "$run/configuration"
bundles=()
for b in /usr/lib/eclipse/plugins/*.jar; do
  case ${b##*/} in org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) ;; *) bundles+=("$b") ;; esac
done
for j in org.apache.felix.scr sac batik-css batik-util batik-i18n batik-gui-util icu4j atinject-jsr330-api \
    geronimo-annotation-1.3-spec xz jna jna-platform commons-jxpath xercesImpl xml-resolver; do
  bundles+=("/usr/share/java/$j.jar")
done
bundles+=("$PWD"/target/runtime/*.jar "$PWD"/target/com.bea.workshop.common.ui.palette-*.jar
  "$PWD/target/bundles/stubs" "$PWD/target/bundles/palette-example")
app=org.eclipse.ui.ide.workbench
if [ "$mode" = test ]; then
  bundles+=("$PWD/target/bundles/tests")
  app=com.bea.workshop.common.ui.palette.tests.application
fi
list=
for b in "${bundles[@]}"; do
  case ${b##*/} in
    org.eclipse.equinox.common_*|org.apache.felix.scr.jar|org.eclipse.equinox.event_*) start=@2:start ;;
    org.eclipse.core.runtime_*) start=@start ;;
    *) start= ;;
  esac
  list+="${list:+,}reference:file:$b$start"
done
cat > "$run/configuration/config.ini" <<INI
osgi.framework=file:$(ls /usr/lib/eclipse/plugins/org.eclipse.osgi_*.jar)
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
eclipse.application=$app
INI

launch=(java -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar -install "$run"
  -configuration "$run/configuration" -data "$run/workspace" -consoleLog -clean)
if [ -z "${DISPLAY:-}" ]; then
  launch=(xvfb-run -a -s '-screen 0 1280x1024x24' "${launch[@]}")
fi
exec "${launch[@]}"
