#!/usr/bin/env bash
# Prepara, fora do Windows, o que o programa precisa para rodar: a libuser32 stand-in na pasta $1 e,
# quando não há DISPLAY, a tela virtual :77 (Xvfb) com bandeja do sistema (trayer).
set -e
mkdir -p "$1"
gcc -shared -fPIC -o "$1/libuser32.so" "$(dirname "$0")/native/user32.c"
if [ -z "$DISPLAY" ]; then
    pgrep -f "Xvfb :77" > /dev/null || { nohup Xvfb :77 -screen 0 1280x1024x24 > /dev/null 2>&1 & sleep 2; }
    pgrep -x trayer > /dev/null || { DISPLAY=:77 nohup trayer --edge top --align right --widthtype request > /dev/null 2>&1 & sleep 1; }
fi
exit 0
