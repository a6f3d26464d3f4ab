// Stand-in for the app's backend (the Atlas API), which can't be had: an error answer.
package backend;

/** An error answer: HTTP status plus the envelope's error name and description. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String name;

    ApiError(int status, String name, String description) {
        super(description);
        this.status = status;
        this.name = name;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "NotFound", "Non trovato: " + what);
    }
}
