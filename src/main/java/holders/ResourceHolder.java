package holders;

/** The session's shared scratch resources for the tools. */
public final class ResourceHolder {
}
