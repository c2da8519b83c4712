package screen;

/**
 * The answers to the server's packets about the stadium and its music games.
 */
abstract class StadiumReplies extends ParkReplies {
}
