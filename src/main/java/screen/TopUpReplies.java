package screen;

/**
 * The answers to the server's packets about top-up, payment and the guides.
 */
abstract class TopUpReplies extends ForestReplies {
}
