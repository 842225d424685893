package com.dortevan.util;

/**
 * Log do atualizador: grava no mesmo erros.log de Inconsistencia.
 */
public class Log extends Inconsistencia {
}
