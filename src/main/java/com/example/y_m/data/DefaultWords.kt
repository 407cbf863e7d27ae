/*
 * Provides a fixed set of 20 built-in vocabulary entries with ids w021 through w040, each carrying
 * an English headword, a Chinese meaning, a phonetic transcription, an example sentence, a
 * category and a difficulty. The list is built once in a private top-level property, and
 * getDefaultWords is the only way to reach it. The first ten entries are tagged "CET4" and all
 * marked "easy". The last ten are tagged "CET6" with mixed levels: five "medium", four "hard" and
 * one "easy" (w034, Innovative). Category and difficulty are plain strings, so any code filtering
 * on them has to match the exact spelling and case used here. Every English word starts with a
 * capital letter.
 */
package com.example.y_m.data

import com.example.y_m.data.entity.Word

/**
 * 预设20个默认单词（CET4/CET6）
 */
private val defaultWords = listOf(
    // CET4 (10个)
    Word(
        id = "w021",
        en = "Abandon",
        cn = "放弃，抛弃",
        phonetic = "/əˈbændən/",
        example = "They had to abandon the project due to lack of funding.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w022",
        en = "Benefit",
        cn = "利益，好处",
        phonetic = "/ˈbenɪfɪt/",
        example = "Exercise has many health benefits.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w023",
        en = "Consider",
        cn = "考虑，认为",
        phonetic = "/kənˈsɪdər/",
        example = "Please consider my proposal carefully.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w024",
        en = "Determine",
        cn = "决定，确定",
        phonetic = "/dɪˈtɜːmɪn/",
        example = "We need to determine the cause of the problem.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w025",
        en = "Establish",
        cn = "建立，确立",
        phonetic = "/ɪˈstæblɪʃ/",
        example = "The company was established in 1990.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w026",
        en = "Fundamental",
        cn = "基本的，根本的",
        phonetic = "/ˌfʌndəˈmentl/",
        example = "Food is a fundamental human need.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w027",
        en = "Guarantee",
        cn = "保证，担保",
        phonetic = "/ˌɡærənˈtiː/",
        example = "We guarantee the quality of our products.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w028",
        en = "Implement",
        cn = "实施，执行",
        phonetic = "/ˈɪmplɪment/",
        example = "The new policy will be implemented next month.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w029",
        en = "Investigate",
        cn = "调查，研究",
        phonetic = "/ɪnˈvestɪɡeɪt/",
        example = "The police are investigating the incident.",
        category = "CET4",
        difficulty = "easy"
    ),
    Word(
        id = "w030",
        en = "Negotiate",
        cn = "谈判，协商",
        phonetic = "/nɪˈɡəʊʃieɪt/",
        example = "The two sides are trying to negotiate a peace deal.",
        category = "CET4",
        difficulty = "easy"
    ),

    // CET6 (10个)
    Word(
        id = "w031",
        en = "Alleviate",
        cn = "减轻，缓和",
        phonetic = "/əˈliːvieɪt/",
        example = "The medicine helped alleviate the pain.",
        category = "CET6",
        difficulty = "medium"
    ),
    Word(
        id = "w032",
        en = "Deteriorate",
        cn = "恶化，变坏",
        phonetic = "/dɪˈtɪəriəreɪt/",
        example = "His health has deteriorated rapidly.",
        category = "CET6",
        difficulty = "medium"
    ),
    Word(
        id = "w033",
        en = "Formidable",
        cn = "强大的，令人敬畏的",
        phonetic = "/ˈfɔːmɪdəbl/",
        example = "She is a formidable opponent.",
        category = "CET6",
        difficulty = "hard"
    ),
    Word(
        id = "w034",
        en = "Innovative",
        cn = "创新的，革新的",
        phonetic = "/ˈɪnəveɪtɪv/",
        example = "The company is known for its innovative products.",
        category = "CET6",
        difficulty = "easy"
    ),
    Word(
        id = "w035",
        en = "Pervasive",
        cn = "普遍的，遍布的",
        phonetic = "/pəˈveɪsɪv/",
        example = "Corruption is pervasive in some countries.",
        category = "CET6",
        difficulty = "hard"
    ),
    Word(
        id = "w036",
        en = "Scrutinize",
        cn = "仔细检查，审查",
        phonetic = "/ˈskruːtɪnaɪz/",
        example = "The documents were scrutinized by experts.",
        category = "CET6",
        difficulty = "hard"
    ),
    Word(
        id = "w037",
        en = "Substantiate",
        cn = "证实，证明",
        phonetic = "/səbˈstænʃieɪt/",
        example = "Can you substantiate your claim?",
        category = "CET6",
        difficulty = "hard"
    ),
    Word(
        id = "w038",
        en = "Undermine",
        cn = "逐渐削弱，破坏",
        phonetic = "/ˌʌndəˈmaɪn/",
        example = "Criticism can undermine confidence.",
        category = "CET6",
        difficulty = "medium"
    ),
    Word(
        id = "w039",
        en = "Advocate",
        cn = "提倡，拥护",
        phonetic = "/ˈædvəkeɪt/",
        example = "She advocates for environmental protection.",
        category = "CET6",
        difficulty = "medium"
    ),
    Word(
        id = "w040",
        en = "Constrain",
        cn = "限制，约束",
        phonetic = "/kənˈstreɪn/",
        example = "Budget constraints limit our options.",
        category = "CET6",
        difficulty = "medium"
    )
)

/**
 * 获取预设的20个默认单词（CET4/CET6）
 */
fun getDefaultWords(): List<Word> {
    // Returns the same shared list instance on every call, in declaration order: the CET4 group
    // (w021–w030) comes first, then the CET6 group (w031–w040). The ids are distinct within this
    // list and run consecutively, so anything that merges these entries with other words by id
    // must avoid the range w021 to w040 to prevent duplicates.
    return defaultWords
}
