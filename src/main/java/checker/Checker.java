/*
 * Checks a vehicle routing solution against its instance and prints the verdict to standard
 * output. The constructor runs three stages in order, and each runs only if the one before
 * returned true. First, lectureInstance reads the capacity, the depot and the clients from
 * name.txt, then builds the demand array and a Euclidean distance matrix with the depot at index
 * 0. Next, lectureSolution reads tours from name_sol.txt and adds up their distances, their
 * quantities and the visited flags in the fields. Last, check tests those fields against the
 * rules.
 */
package checker;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Checker
{

    /**
     * Number of points including the depot, taken from the number of coordinate lines read, so
     * client ids run from 1 to nbPoints-1.
     */
    private int nbPoints;
    private int capacite;
    /**
     * Symmetric matrix of straight-line distances indexed by point id, with zeros on the diagonal.
     */
    private double[][] dist;
    /**
     * Demand per point id, where index 0 is the depot and always holds 0.
     */
    private int[] demande;

    /**
     * These totals start at the int/double default of 0 and grow by one tour each time
     * lectureSolution accepts a tour line.
     */
    private double distanceTotale;
    private int qteLivreeTotale;
    private int nbTournees;

    /**
     * Visited flag per point id. The depot starts true, so only clients 1..nbPoints-1 matter to
     * check.
     */
    private boolean[] clientVisite;
    /**
     * Parallel lists where index i holds the distance and the load of the i-th accepted tour, and
     * check reports tours by that index.
     */
    private ArrayList<Double> distanceTournee = new ArrayList<Double>();
    private ArrayList<Integer> qteTournee = new ArrayList<Integer>();


    public Checker(String name)
    {
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("**   Bienvenue dans le checker !   **");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println();

        // The solution is only read once the instance has loaded, because tour validation needs
        // nbPoints, dist and demande.
        boolean ok = lectureInstance(name);

        if (ok)
        {
            ok = lectureSolution(name);
            if (ok)
                check();
        }
    }


    /**
     * Lecture du fichier decrivant l'instance
     * @param name le nom du fichier
     * @return ok si aucune erreur n'est detectee dans le format du fichier
     */
    private boolean lectureInstance(String name)
    {
        // A null name means main received no command-line argument.
        if (name == null)
        {
            System.out.println("ERREUR : Impossible d'ouvrir le fichier");
            System.out.println("--> Assurez-vous que le nom du fichier est present dans les parametres de la ligne de commande");
            return false;
        }

        // The name is a base name, and the instance always uses the ".txt" suffix.
        String fileName = name + ".txt";
        FileReader f = null;
        ArrayList<Double> x = new ArrayList<Double>();
        ArrayList<Double> y = new ArrayList<Double>();
        ArrayList<Integer> demandes = new ArrayList<Integer>();

        try
        {
            f = new FileReader(fileName);
        }
        catch (FileNotFoundException ex)
        {
            System.out.println("ERREUR : Impossible d'ouvrir le fichier : " + fileName);
            System.out.println("--> Assurez-vous que ce fichier est present dans le repertoire");
            return false;
        }
        BufferedReader br = new BufferedReader(f);
        int nbLigne = 1;
        String ligne;

        do
        {
            try
            {
                ligne = br.readLine();
            }
            catch (IOException ex)
            {
                System.out.println("ERREUR : Impossible de lire la ligne " + nbLigne + " dans le fichier : " + fileName);
                return false;
            }
            if (ligne != null)
            {
                String [] values = ligne.split("\t");

                if (nbLigne == 1)
                {
                    if (values.length != 1)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir un seul element : la capacite du vehicule");
                        return false;
                    }
                    try
                    {
                        capacite = Integer.valueOf(values[0]);
                    }
                    catch (NumberFormatException ex)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir un seul element de type entier : la capacite du vehicule");
                        return false;
                    }
                }
                else if (nbLigne == 2)
                {
                    if (values.length != 2)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir deux elements separes par une tabulation : les coordonnees du depot");
                        return false;
                    }
                    try
                    {
                        // The depot is added to x and y first, which makes it point 0 in every
                        // array built below.
                        double abs = Double.valueOf(values[0]);
                        double ord = Double.valueOf(values[1]);
                        x.add(abs);
                        y.add(ord);
                    }
                    catch (NumberFormatException ex)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir deux elements de type double : les coordonnees du depot");
                        return false;
                    }
                } 
                else
                {
                    if (values.length != 3)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir trois elements separes par une tabulation : les coordonnees du client et sa demande");
                        return false;
                    }
                    try
                    {
                        double abs = Double.valueOf(values[0]);
                        double ord = Double.valueOf(values[1]);
                        x.add(abs);
                        y.add(ord);
                    }
                    catch (NumberFormatException ex)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir en premier deux elements de type double : les coordonnees du client");
                        return false;
                    }
                    try
                    {
                        int dem = Integer.valueOf(values[2]);
                        // A demand must be at least 1, so any load of zero or less is rejected.
                        if (dem < 1)
                        {
                            System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " contient une demande negative ou nulle");
                            return false;
                        }
                        demandes.add(dem);
                    }
                    catch (NumberFormatException ex)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir en dernier un element de type entier : la demande du client");
                        return false;
                    }
                }
            }

            // The counter also advances on the final null read, which does no harm because the
            // loop ends right after.
            nbLigne++;
        } while (ligne != null);

        try
        {
            br.close();
        }
        catch (IOException ex)
        {
            System.out.println("ERREUR : Impossible de fermer le fichier : " + fileName);
            return false;
        }

        try
        {
            f.close();
        }
        catch (IOException ex)
        {
            System.out.println("ERREUR : Impossible de fermer le fichier : " + fileName);
            return false;
        }
        // Example: a depot and three client lines give nbPoints 4, and the three demands land in
        // demande[1..3].
        nbPoints = x.size();
        demande = new int[nbPoints];
        demande[0] = 0;
        for (int i=0; i < demandes.size(); i++)
            demande[i+1] = demandes.get(i);
        // Every pair is computed in both orders. Example: points (0,0) and (3,4) give dist 5 in
        // both cells.
        dist = new double[nbPoints][nbPoints];
        for (int i=0; i < nbPoints; i++)
        {
            for (int j=0; j < nbPoints; j++)
            {
                double deltaX = x.get(i) - x.get(j);
                double deltaY = y.get(i) - y.get(j);
                dist[i][j] = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
            }
        }
        // The loop that follows sets clients to false explicitly, while the depot is marked
        // visited so the coverage test can skip it.
        clientVisite = new boolean[nbPoints];
        clientVisite[0] = true;
        for (int i=1; i < nbPoints; i++)
            clientVisite[i] = false;

        System.out.println("... Fichier d'instance lu avec succ\u00e8s !");
        return true;
    }


    /**
     * Lecture du fichier decrivant la solution
     * @param name le nom du fichier
     * @return ok si aucune erreur n'est detectee dans le format du fichier
     */
    private boolean lectureSolution(String name)
    {
        if (name == null)
        {
            System.out.println("ERREUR : Impossible d'ouvrir le fichier");
            System.out.println("--> Assurez-vous que le nom du fichier est present dans les parametres de la ligne de commande");
            return false;
        }

        // Example: the base name "inst1" makes the solution file "inst1_sol.txt".
        String fileName = name + "_sol.txt";
        FileReader f = null;

        try
        {
            f = new FileReader(fileName);
        }
        catch (FileNotFoundException ex)
        {
            System.out.println("ERREUR : Impossible d'ouvrir le fichier : " + fileName);
            System.out.println("--> Assurez-vous que ce fichier est present dans le repertoire");
            return false;
        }
        BufferedReader br = new BufferedReader(f);
        int nbLigne = 1;
        String ligne;

        do
        {
            try
            {
                ligne = br.readLine();
            }
            catch (IOException ex)
            {
                System.out.println("ERREUR : Impossible de lire la ligne " + nbLigne + " dans le fichier : " + fileName);
                return false;
            }
            // Only lines starting with '0' are read as tours, and any other line, blank ones
            // included, is skipped silently. A line like "05 3 0" still enters here and then fails
            // the depot test, since it parses to 5.
            if (ligne != null && ligne.startsWith("0"))
            {
                // The separator is a single space or a tab, so two spaces in a row leave an empty
                // token, and Integer.valueOf rejects it as non-integer.
                String [] values = ligne.split(" |\t");
                // A line made of just "0" has no stop and no closing depot.
                if (values.length == 1)
                {
                    System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir une tournee");
                    messageTournee();
                    return false;
                }
                double distance = 0;
                int qte = 0;
                int prec;
                try
                {
                    prec = Integer.valueOf(values[0]);
                }
                catch (NumberFormatException ex)
                {
                    System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir des elements de type entier");
                    messageTournee();
                    return false;
                }
                if (prec != 0)
                {
                    System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait commencer par un '0' suivi d'un espace");
                    messageTournee();
                    return false;
                }
                int next;
                try
                {
                    next = Integer.valueOf(values[1]);
                }
                catch (NumberFormatException ex)
                {
                    System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir des elements de type entier");
                    messageTournee();
                    return false;
                }
                // Each id is range-checked before it indexes dist, demande or clientVisite.
                if (next < 0 || next >= nbPoints)
                {
                    System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir des ids entre 0 et " + (nbPoints-1));
                    messageTournee();
                    return false;
                }
                // i indexes the next token not yet read, since tokens 0 and 1 are already
                // consumed.
                int i = 2;
                // Each pass adds the leg prec→next and the load at next, then reads the next
                // token, until a 0 closes the tour. Example "0 2 5 0": dist[0][2], then
                // dist[2][5], then the closing leg dist[5][0] after the loop, with load
                // demande[2]+demande[5]. Tokens after the closing 0 are ignored.
                while (next != 0)
                {
                    distance += dist[prec][next];
                    qte += demande[next];
                    // A client repeated in two tours raises no error here, and its demand counts
                    // in each tour.
                    clientVisite[next] = true;
                    prec = next;
                    // la tournee doit se terminer par un retour au depot
                    if (i >= values.length)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait se terminer par un '0'");
                        messageTournee();
                        return false;
                    }
                    try
                    {
                        next = Integer.valueOf(values[i]);
                    }
                    catch (NumberFormatException ex)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir des elements de type entier");
                        messageTournee();
                        return false;
                    }
                    if (next < 0 || next >= nbPoints)
                    {
                        System.out.println("ERREUR : La ligne " + nbLigne + " du fichier : " + fileName + " devrait contenir des ids entre 0 et " + (nbPoints-1));
                        messageTournee();
                        return false;
                    }
                    i++;
                }
                // Adds the final leg back to the depot. For the tour "0 0" this is dist[0][0], so
                // the empty tour still counts with distance 0 and load 0.
                distance += dist[prec][next];
                distanceTotale += distance;
                qteLivreeTotale += qte;
                distanceTournee.add(distance);
                qteTournee.add(qte);
                // Only tours that parse completely reach this point, because any format error has
                // already returned false.
                nbTournees++;
            }
            nbLigne++;
        } while (ligne != null);

        try
        {
            br.close();
        }
        catch (IOException ex)
        {
            System.out.println("ERREUR : Impossible de fermer le fichier : " + fileName);
            return false;
        }

        try
        {
            f.close();
        }
        catch (IOException ex)
        {
            System.out.println("ERREUR : Impossible de fermer le fichier : " + fileName);
            return false;
        }
        
        System.out.println("... Fichier de solution lu avec succ\u00e8s !");
        return true;
    }


    /**
     * Tests run in a set order: at least one tour, then coverage, then capacity. A failing group
     * reports all its offenders and then stops, so the later groups are not run.
     */
    private void check()
    {
        System.out.println("\n... Verification de la solution\n");

        // -- AU MOINS UNE TOURNEE
        if (nbTournees == 0)
        {
            checkFailed();
            System.out.println("ERREUR : Il n'y a aucune tournee");
            System.out.println("\n\n\n");
            return;
        }

        // -- CHAQUE CLIENT VISITE
        boolean ok = true;
        // Starts at 1 because point 0 is the depot, which was marked visited during loading.
        for (int i=1; i < nbPoints; i++)
        {
            if (!clientVisite[i])
            {
                // The ok flag makes the FAILED banner print only before the first error message,
                // not once per missing client.
                if (ok)
                    checkFailed();
                System.out.println("ERREUR : Le client " + i + " n'est present dans aucune tournee");
                ok = false;
            }
        }
        if (!ok)
        {
            System.out.println("\n\n\n");
            return;
        }

        // -- VEHICULES NON SURCHARGES
        for (int i=0; i < nbTournees; i++)
        {
            // Compares each tour's summed demand with the single vehicle capacity. A load equal to
            // capacite passes.
            if (qteTournee.get(i) > capacite)
            {
                if (ok)
                    checkFailed();
                System.out.println("ERREUR : La tournee " + i + " est en sur-capacite : elle livre " + qteTournee.get(i) + " caisses alors que la capacite est : " + capacite);
                ok = false;
            }
        }
        if (!ok)
        {
            System.out.println("\n\n\n");
            return;
        }

        // -- TOUT EST BON ! BRAVO !
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("***                               ***");
        System.out.println("***      Checking SUCCEED !!!     ***");
        System.out.println("***                               ***");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println();

        // The total distance is printed as a raw double, summed over all tour legs including the
        // returns to the depot.
        System.out.println("    Nombre de tournees : " + nbTournees);
        System.out.println("    Distance totale : " + distanceTotale);
        System.out.println("\n\n\n");
    }


    /**
     * Prints only the banner, and the caller follows it with the error lines.
     */
    private void checkFailed()
    {
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("***                               ***");
        System.out.println("***      Checking FAILED !!!      ***");
        System.out.println("***                               ***");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println("*************************************");
        System.out.println();
    }


    /**
     * Explains the expected tour format, and it is printed after each tour-line format error in
     * lectureSolution.
     */
    private void messageTournee()
    {
        System.out.println("Chaque tournee doit commencer\npar le chiffre '0' (le depot) puis contenir les id des clients a visiter dans\ncette tournee (dans l'ordre) et enfin se terminer par le chiffre '0' (retour au\ndepot). Les ids seront separes par des espaces. Les ids des clients doivent commencer a 1.");
    }

    public static void main(String [] args)
    {
        // The first argument is the base file name without extension. With no argument it passes
        // null, which lectureInstance reports as a missing parameter.
        new Checker(args.length > 0 ? args[0] : null);
    }
}
