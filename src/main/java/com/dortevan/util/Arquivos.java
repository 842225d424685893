/*
 * Wraps filesystem chores: listing and counting directory entries, walking a tree to gather
 * absolute file paths, picking a folder in a Swing dialog, deleting, appending a line, reading a
 * whole text file, and moving or copying a file into the configured invalid-structure folder. The
 * recursive walk feeds the instance list urlFiles, which keeps growing across calls, so
 * getArquivosCaminhoCompleto returns everything this instance has gathered so far. The static move
 * and copy helpers act only when isValidFolderError confirms that the folder exists and the save
 * flag is 1.
 */
package com.dortevan.util;

import com.dortevan.prsjavaemail.Configuracao;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.commons.io.FilenameUtils;

public class Arquivos {
	
	/**
	 * Nothing in this class clears this list; setUrlFiles is the only way to replace it.
	 */
	private List<String> urlFiles = new ArrayList<>();

	public List<String> getUrlFiles() {
		return urlFiles;
	}

	public void setUrlFiles(List<String> urlFiles) {
		this.urlFiles = urlFiles;
	}

	public String[] getArquivos(String caminho) {
		File f = new File(caminho);
		return f.list();
	}

	/**
	 * Walks depth-first, so each subdirectory is finished before later siblings, and only files
	 * are added, never directories.
	 */
	public void getUrlArquivos(String caminho) {
		File f = new File(caminho);
		File[] listFiles = f.listFiles();

		if (listFiles == null) {
			return;
		}

		for (File p : listFiles) {
			if (p.isDirectory()) {
				getUrlArquivos(p.getAbsolutePath());
			} else {
				urlFiles.add(p.getAbsolutePath());
			}
		}
		
	}
	
	public String[] getArquivosCaminhoCompleto(String caminho) {
		
		// Because urlFiles accumulates, a second call on the same folder holding a.txt returns
		// a.txt twice.
		getUrlArquivos(caminho);

		return urlFiles.toArray(new String[0]);
	}

	public int getCountArquivos(String caminho) {
		File f = new File(caminho);
		String[] arquivos = f.list();

		// list gives null for a path that is not a directory or does not exist.
		return (arquivos == null) ? 0 : arquivos.length;

	}

	public String getCaminho(Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling or closing the chooser returns null.
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return fc.getSelectedFile().getPath();
	}

	public void deleteArquivo(String caminho_arquivo) {
		File arquivo = new File(caminho_arquivo);
		arquivo.delete();
	}

	public void escreveArquivo(String as_caminho_arquivo, String as_texto) {
		// Always ends the line with CRLF and encodes with the platform default charset; the stream
		// opens in append mode and creates the file if it is absent.
		String lsTexto = as_texto + "\r\n";

		try (FileOutputStream lGravaDados = new FileOutputStream(new File(as_caminho_arquivo), true)) {
			lGravaDados.write(lsTexto.getBytes());
		} catch (IOException e) {
			System.out.println("Arquivos -> escreveArquivo -> IOException " + as_caminho_arquivo);
		}
	}

	public String lerArquivo(String as_caminho_arquivo) {
		String linha = null;
		int linhas = 0;
		File file = new File(as_caminho_arquivo);
		String lsRetorno = "";

		try (FileReader fr = new FileReader(file); BufferedReader in = new BufferedReader(fr)) {

			// Lines are rejoined with the system separator and the final newline is dropped, so
			// "a\r\nb\r\n" becomes "a\nb" on Linux; a missing file yields an empty string.
			while ((linha = in.readLine()) != null) {
				if (linhas == 0) {
					lsRetorno += linha;
				} else {
					lsRetorno += System.lineSeparator() + linha;
				}
				linhas++;
			}
		} catch (IOException ioe) {
			System.out.println(ioe);
		}

		return lsRetorno;

	}

	public String getDiretorioAllUsers() {
		return "C:\\Fornecedor Exemplo\\EnviaBoxe";
	}

	public static void MoveEstruturaInvalida(String file, Configuracao configuracao) throws IOException {
		// The extension is replaced, so a source named nota.txt lands as nota.xml; an existing
		// target makes Files.move throw, and that is only printed.
		String fileName = FilenameUtils.getBaseName(file);

		if (isValidFolderError(configuracao) && configuracao.getSalvarEstruturaInvalida() == 1) {
			try {
	            Files.move(Paths.get(file), Paths.get(configuracao.getPastaEstruturaInvalida() + File.separator + fileName + ".xml"));
	        } catch(Exception e) {
	        	System.out.println("Arquivos -> MoveEstruturaInvalida -> IOException " + e.getMessage());                    
	        }  
		}
	}
	
	public static void CopyEstruturaInvalida(String file, Configuracao configuracao) throws IOException {
		String fileName = FilenameUtils.getBaseName(file);

		if (isValidFolderError(configuracao) && configuracao.getSalvarEstruturaInvalida() == 1) {
			try {
	            Files.copy(Paths.get(file), Paths.get(configuracao.getPastaEstruturaInvalida() + File.separator + fileName + ".xml"));
	        } catch(Exception e) {
	        	System.out.println("Arquivos -> CopyEstruturaInvalida -> IOException " + e.getMessage());                    
	        }  
		}
	}
	
	public static boolean isValidFolderError(Configuracao configuracao) {
		Path folder = Paths.get(configuracao.getPastaEstruturaInvalida());
		
	    return Files.exists(folder) && configuracao.getSalvarEstruturaInvalida() == 1;
	}
}
