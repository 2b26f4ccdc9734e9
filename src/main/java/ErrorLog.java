/** Reports an exception that the game caught, with where it was caught. */
final class ErrorLog {

    static void log(Exception e, String where) {
        System.out.println("error in " + where + ": " + e);
    }
}
