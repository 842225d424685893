/*
 * Exports the invoices for one emission date as XML by handing the work to Domsis01. extraiNotas
 * opens a Hibernate session and reads the JDBC URL from its connection's metadata. It passes
 * Domsis01 that URL, the login, the emission date as yyyy-MM-dd text and the output folder, then
 * calls ExtrairNotasFiscais. setDataEmissao must be called first, since the date is read only
 * inside extraiNotas. SQL errors are written to the Inconsistencia log rather than thrown.
 */
package com.dortevan.domsis01;

import com.dortevan.util.Arquivos;
import com.dortevan.util.Converte;
import com.dortevan.util.HibernateUtil;
import com.dortevan.util.Inconsistencia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.SQLException;

import org.hibernate.Session;

public class ExportaXMLReceita {
    /**
     * Output folder NFesExportadas under the all-users directory from Arquivos, joined with a
     * backslash in the Windows path style.
     */
    String localXML = new Arquivos().getDiretorioAllUsers() + "\\NFesExportadas";
    private Date dataEmissao;
    
    public void extraiNotas() {
        Domsis01 ldomsis = new Domsis01();
        
        Session sessao = HibernateUtil.getSessionFactory().openSession();
        Connection connection = sessao.connection();

        DatabaseMetaData metaData = null;
        try {
            metaData = connection.getMetaData();
        } catch (SQLException ex) {
            new Inconsistencia().gravaLog("ExportaXMLReceita -> extraiNotas-> SQLException : "+ex.getMessage());
            // Without the metadata there is no URL to hand on, so nothing is extracted.
            sessao.close();
            return;
        }

        try {
            ldomsis.setDbUrlEnviadorEmail(metaData.getURL());
            ldomsis.setUsuarioDbEnviadorEmail("admin");
            ldomsis.setSenhaDbEnviadorEmail("SENHA_DB");
            // The date from setDataEmissao is turned into text here, so it has to be set before
            // extraiNotas runs.
            ldomsis.setDataEmissao(new Converte().DateToString(getDataEmissao(),"yyyy-MM-dd"));
            ldomsis.setDiretorioSaida(getLocalXML());
            ldomsis.ExtrairNotasFiscais();
            // The connection is closed here only when the extraction returns normally.
            connection.close();
        } catch (SQLException ex) {
            new Inconsistencia().gravaLog("ExportaXMLReceita -> extraiNotas -> SQLException : "+ex.getMessage());
        } finally {
            // The session, and with it the connection, is closed however the extraction ends.
            sessao.close();
        }

    }
    
public String getLocalXML(){
    return localXML;
}

    /**
     * @return the dataEmissao
     */
    public Date getDataEmissao() {
        return dataEmissao;
    }

    /**
     * @param dataEmissao the dataEmissao to set
     */
    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }
}
