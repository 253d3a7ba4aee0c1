import org.welremex.SoftAgentRawAnalyse;
import org.welremex.SoftAgentSimAnalyse;

/**
 * Runs one of the two analyses of moves: "sim" mines the ARFF file of a simulation run, "raw" the
 * lettings of January 1999 in MariaDB. Each asks for its ARFF file and shows its results.
 */
public class Analyse {

	public static void main(String[] args) {
		if (args.length > 0 && args[0].equals("raw")) {
			new SoftAgentRawAnalyse();
		} else {
			new SoftAgentSimAnalyse();
		}
	}
}
