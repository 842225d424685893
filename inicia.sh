#!/usr/bin/env bash
# Inicia o Envia BOX-e aqui, fora do Windows, com os stand-ins de stubs/:
#   bash inicia.sh [argumentos do programa, ex.: /autoupdate /ativar /minimizar]
# PASTA: a pasta em que o programa roda (banco, configemail.properties, registro.txt, erros.log);
#        padrão execucao/
# PORTA, VERSAO_SERVIDOR, CAIXAS: o serviço stand-in (padrão 8443, 3.1, "escritorio,portal:onvio")
# ACERVO: o acervo do programa emissor da Secretaria da Fazenda; o emissor só fica registrado
#        quando essa pasta existe (padrão PASTA/acervo-emissor)
set -e
raiz=$(cd "$(dirname "$0")" && pwd)
pasta=${PASTA:-$raiz/execucao}
porta=${PORTA:-8443}
acervo=${ACERVO:-$pasta/acervo-emissor}
mkdir -p "$pasta/atualizador/lib"
pasta=$(cd "$pasta" && pwd)

[ -f "$raiz/target/atualizador/lib/AtualizacaoAutomatica-1.0-SNAPSHOT.jar" ] || (cd "$raiz" && mvn -q -B package -DskipTests)
cp "$raiz"/target/atualizador/lib/* "$pasta/atualizador/lib/"
bash "$raiz/stubs/ambiente.sh" "$pasta"
export DISPLAY=${DISPLAY:-:77}

# certificado do serviço stand-in e o repositório em que o programa confia nele
if [ ! -f "$pasta/confianca.p12" ]; then
    keytool -genkeypair -keystore "$pasta/servidor.p12" -storepass enviaboxe -alias servidor -keyalg RSA \
        -dname CN=localhost -ext SAN=dns:localhost -validity 3650
    keytool -exportcert -keystore "$pasta/servidor.p12" -storepass enviaboxe -alias servidor -file "$pasta/servidor.cer"
    keytool -importcert -noprompt -keystore "$pasta/confianca.p12" -storepass enviaboxe -alias servidor -file "$pasta/servidor.cer"
fi
if ! (exec 3<>"/dev/tcp/localhost/$porta") 2>/dev/null; then
    java "$raiz/stubs/servidor/servidor/ServidorBoxe.java" "$porta" "$pasta/servidor.p12" enviaboxe "${VERSAO_SERVIDOR:-3.1}" \
        "$pasta/recebidos" "${CAIXAS:-escritorio,portal:onvio}" >> "$pasta/servidor.log" 2>&1 &
    until (exec 3<>"/dev/tcp/localhost/$porta") 2>/dev/null; do sleep 1; done
fi
cat > "$pasta/configemail.properties" <<FIM
url=https://localhost:$porta
urlVerificacao=https://localhost:$porta/verifica
urlVersaoAplicacao=https://localhost:$porta/versao
${INTERVALO:+intervaloConsultaVersao=$INTERVALO}
FIM

# o programa emissor: sua chave de desinstalação no registro stand-in
emissor='80000001\software\microsoft\windows\currentversion\uninstall\emissor de nota fiscal eletrônica (nf-e) 2.0\displayname'
touch "$pasta/registro.txt"
grep -vF "$emissor=" "$pasta/registro.txt" > "$pasta/registro.tmp" || true
[ -d "$acervo" ] && echo "$emissor=Emissor de Nota Fiscal Eletrônica (NF-e) 2.0" >> "$pasta/registro.tmp"
mv "$pasta/registro.tmp" "$pasta/registro.txt"

export PATH="$raiz/stubs/bin:$PATH"
cd "$pasta"
# o atualizador, que o programa inicia, acha a libuser32 por aqui
export LD_LIBRARY_PATH="$pasta${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
exec java -Djavax.net.ssl.trustStore="$pasta/confianca.p12" -Djavax.net.ssl.trustStorePassword=enviaboxe \
    -Djna.library.path="$pasta" -Demissor.acervo="$acervo" \
    -cp "$raiz/target/classes:$raiz/target/lib/*" com.dortevan.enviaboxe.Main "$@"
