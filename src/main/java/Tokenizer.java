import java.util.StringTokenizer;

final class Tokenizer extends StringTokenizer
{
    Tokenizer(String s)
    {
        super(s);
    }
}
