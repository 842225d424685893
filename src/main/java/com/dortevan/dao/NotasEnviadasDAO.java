/*
 * Adds nothing to HerancaDAO; every operation it offers comes from there.
 */
package com.dortevan.dao;

import com.dortevan.heranca.HerancaDAO;

public class NotasEnviadasDAO extends HerancaDAO {
}
