package screen;

/**
 * The answers to the server's packets about friends, mail, rankings and clans.
 */
abstract class SocialReplies extends ItemReplies {
}
