/*
 * Tests run Checker.main end to end. Each case writes an instance file and a solution file from
 * one base path into a JUnit temporary folder, runs the checker on that base path, captures what
 * it prints and checks substrings of the output. Cases cover a valid solution, broken routing
 * rules, malformed instance and solution files, and missing arguments or files.
 */
package checker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckerTest
{

    // depot (0,0); clients 1 (3,4), 2 (6,8), 3 (0,6), 4 (8,6); demandes 4, 5, 3, 6; capacite 10
    private static final String INSTANCE = "10\n0\t0\n3\t4\t4\n6\t8\t5\n0\t6\t3\n8\t6\t6\n";

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();


    /**
     * Ecrit l'instance et la solution puis lance le checker comme le fait main
     * @return ce que le checker affiche
     */
    private String lancer(String instance, String solution) throws IOException
    {
        // Base path with no extension; the expected messages show the checker reads name.txt and
        // name_sol.txt from it.
        String name = new File(dossier.getRoot(), "test").getPath();
        Files.writeString(new File(name + ".txt").toPath(), instance);
        Files.writeString(new File(name + "_sol.txt").toPath(), solution);
        return capturer(new String[] {name});
    }

    private String capturer(String[] args)
    {
        // The original stream is kept so the finally block restores it even if main throws;
        // otherwise later tests would print into a stale buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream sortie = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed reaches the buffer before toString reads it.
        System.setOut(new PrintStream(sortie, true));
        try
        {
            Checker.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return sortie.toString();
    }

    @Test
    public void solutionValide() throws IOException
    {
        // The solution mixes spaces and tabs and starts with a text line; the SUCCEED verdict
        // shows this input is accepted.
        String sortie = lancer(INSTANCE, "Solution\n0 1 2 0\n0\t3 4 0\n");
        assertTrue(sortie.contains("Checking SUCCEED"));
        assertTrue(sortie.contains("Nombre de tournees : 2"));
        // (5 + 5 + 10) + (6 + 8 + 10)
        assertTrue(sortie.contains("Distance totale : 44.0"));
    }

    @Test
    public void reglesNonRespectees() throws IOException
    {
        String sortie = lancer(INSTANCE, "aucune tournee\n");
        assertTrue(sortie.contains("Checking FAILED"));
        assertTrue(sortie.contains("ERREUR : Il n'y a aucune tournee"));

        sortie = lancer(INSTANCE, "0 1 2 0\n0 4 0\n");
        assertTrue(sortie.contains("Checking FAILED"));
        assertTrue(sortie.contains("ERREUR : Le client 3 n'est present dans aucune tournee"));

        // The second tour visits clients 3, 4 and 1, whose demands are 3 + 6 + 4 = 13, which is
        // over the capacity of 10.
        sortie = lancer(INSTANCE, "0 1 2 0\n0 3 4 1 0\n");
        assertTrue(sortie.contains("Checking FAILED"));
        assertTrue(sortie.contains("ERREUR : La tournee 1 est en sur-capacite : elle livre 13 caisses alors que la capacite est : 10"));
    }

    @Test
    public void instanceMalFormee() throws IOException
    {
        // A client demand of 0 is rejected, and the assertFalse shows the solution file is not
        // read once the instance fails.
        String sortie = lancer("10\n0\t0\n3\t4\t0\n", "0 1 0\n");
        assertTrue(sortie.contains("ERREUR : La ligne 3 du fichier : " + dossier.getRoot() + "/test.txt contient une demande negative ou nulle"));
        assertFalse(sortie.contains("Fichier de solution"));

        sortie = lancer("10\n0\t0\t0\n", "0 0\n");
        assertTrue(sortie.contains("ERREUR : La ligne 2 du fichier : " + dossier.getRoot() + "/test.txt devrait contenir deux elements"));
        assertFalse(sortie.contains("Fichier de solution"));
    }

    @Test
    public void solutionMalFormee() throws IOException
    {
        // With four clients, valid ids are 0 to 4, so 5 is rejected and no Checking verdict is
        // printed.
        String sortie = lancer(INSTANCE, "0 1 2 0\n0 3 5 0\n");
        assertTrue(sortie.contains("ERREUR : La ligne 2 du fichier : " + dossier.getRoot() + "/test_sol.txt devrait contenir des ids entre 0 et 4"));
        assertTrue(sortie.contains("Chaque tournee doit commencer"));
        assertFalse(sortie.contains("Checking"));

        // This tour does not return to the depot.
        sortie = lancer(INSTANCE, "0 1 2 3 4\n");
        assertTrue(sortie.contains("ERREUR : La ligne 1 du fichier : " + dossier.getRoot() + "/test_sol.txt devrait se terminer par un '0'"));
        assertTrue(sortie.contains("Chaque tournee doit commencer"));
    }

    @Test
    public void fichiersAbsents()
    {
        String sortie = capturer(new String[0]);
        assertTrue(sortie.contains("Assurez-vous que le nom du fichier est present dans les parametres de la ligne de commande"));

        // A base path for which neither file exists.
        String name = new File(dossier.getRoot(), "absent").getPath();
        sortie = capturer(new String[] {name});
        assertTrue(sortie.contains("ERREUR : Impossible d'ouvrir le fichier : " + name + ".txt"));
    }
}
