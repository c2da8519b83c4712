package screen;

/**
 * The answers to the server's packets about the park, the beach and the wedding hall.
 */
abstract class ParkReplies extends SocialReplies {
}
