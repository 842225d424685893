/*
 * Stores the Minimizado and Ativar settings in enviaboxe.properties in the working directory. The
 * two getters read the file, creating it empty if it is missing, and return "0" when the key is
 * absent or the read fails. SavePropertys rewrites the file with both keys and treats an empty
 * argument as "keep the stored value".
 */
package com.dortevan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesUtil {
	Properties props = new Properties();
	InputStream fis;

	public File GetOrCreatePropertiesFileByName(String filename) {
		String path = System.getProperty("user.dir");
		System.out.println("Working Directory = " + path);

		// Built from user.dir with a Windows separator. The relative name opened in SavePropertys
		// resolves against the same user.dir, so both refer to one file.
		File file = new File(path + "\\" + filename);

		System.out.println(file.getAbsolutePath());

		if (!file.exists()) {
			try {
				file.createNewFile();
				System.out.println("criou" + file.getAbsolutePath());
			} catch (IOException e) {
				System.out.println("deu ruim" + file.getAbsolutePath());
				e.printStackTrace();
			}
		}

		return file;
	}

	public void SavePropertys(String minimizado, String ativar) {
		// Valores atuais sao lidos antes de abrir o arquivo para escrita, que o trunca
		if (minimizado.isEmpty()) {
			minimizado = GetMinimizadoProperty();
			// A stored blank value, such as "Minimizado=", also becomes "0".
			if (minimizado.isBlank())
				minimizado = "0";
		}
		if (ativar.isEmpty()) {
			ativar = GetAtivarProperty();
			if (ativar.isBlank())
				ativar = "0";
		}

		// Only the two keys are written, from a fresh Properties, so any other keys in the file
		// are dropped; store also writes a timestamp comment line.
		try (OutputStream output = new FileOutputStream("enviaboxe.properties")) {

			Properties prop = new Properties();

			prop.setProperty("Minimizado", minimizado);
			prop.setProperty("Ativar", ativar);

			prop.store(output, null);
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	public String GetMinimizadoProperty() {
		try {
			fis = new FileInputStream(GetOrCreatePropertiesFileByName("enviaboxe.properties"));
			try {
				// props is an instance field, so keys loaded by earlier calls stay in it across
				// calls.
				props.load(fis);
			} finally {
				fis.close();
			}
			if (props.getProperty("Minimizado") == null)
				return "0";
			return props.getProperty("Minimizado");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "0";
	}

	public String GetAtivarProperty() {
		try {
			fis = new FileInputStream(GetOrCreatePropertiesFileByName("enviaboxe.properties"));
			try {
				props.load(fis);
			} finally {
				fis.close();
			}
			if (props.getProperty("Ativar") == null)
				return "0";
			return props.getProperty("Ativar");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "0";
	}
}
